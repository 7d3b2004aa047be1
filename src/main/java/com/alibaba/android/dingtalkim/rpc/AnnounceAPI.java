/*
 * Three calls on one group's announcement, each keyed by the conversation id and answered through
 * an ApiEventListener.
 */
package com.alibaba.android.dingtalkim.rpc;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkim.models.idl.GroupAnnounceModel;
import com.alibaba.android.dingtalkim.models.idl.GroupAnnounceSendResult;

/**
 * Group announcement calls to the IM server (GroupAnnounceIService).
 */
public interface AnnounceAPI {
    void deleteGroupAnnounce(String cid, ApiEventListener<Void> listener);

    void getGroupAnnounce(String cid, ApiEventListener<GroupAnnounceModel> listener);

    /**
     * The result type carries what the send returned.
     */
    void sendGroupAnnounce(String cid, String content, ApiEventListener<GroupAnnounceSendResult> listener);
}
