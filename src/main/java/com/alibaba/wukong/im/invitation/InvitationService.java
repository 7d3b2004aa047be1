package com.alibaba.wukong.im.invitation;

import com.alibaba.wukong.Callback;

/**
 * Group-invitation service of the IM engine, reached through
 * IMEngine.getIMService(InvitationService.class).
 */
public interface InvitationService {

    /**
     * Parses a Tao password (a shared invitation text) on the server; the callback gets the
     * invitation url and whether it has expired.
     */
    void getTaoPasswordModel(String taoPassword, Callback<TaoPasswordObject> callback);
}
