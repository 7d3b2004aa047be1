/*
 * Declares the asynchronous face-to-face group calls under the DD app name. No method returns a
 * value; each one delivers its result or failure through the IdlCallback it is given, and the join
 * call's callback has no payload (Void).
 */
package com.alibaba.android.dingtalkim.chat.facetoface.rpc;

import com.selrovel.idl.AppName;

import unnamed.F2FGroupModel;
import unnamed.F2FGroupRequestModel;
import unnamed.IdlCallback;
import unnamed.IdlService;

@AppName("DD")
public interface NearbyGroupIService extends IdlService {
    /**
     * 创建面对面群
     */
    void createF2FGroup(String corpId, F2FGroupRequestModel request, IdlCallback<F2FGroupModel> callback);

    /**
     * 加入面对面群
     */
    void joinF2FGroup(String corpId, String code, IdlCallback<Void> callback);

    /**
     * 增量同步面对面群用户
     */
    void syncF2FMembers(String orgId, String openCoversationId, F2FGroupRequestModel request, IdlCallback<F2FGroupModel>
        callback);
}
