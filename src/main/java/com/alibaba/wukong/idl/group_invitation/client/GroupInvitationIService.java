package com.alibaba.wukong.idl.group_invitation.client;

import com.alibaba.wukong.idl.group_invitation.models.InvitationModel;
import com.alibaba.wukong.idl.group_invitation.models.TaoPasswordModel;
import com.alibaba.wukong.idl.group_invitation.models.TaoQueryModel;
import com.selrovel.idl.AppName;

import unnamed.iir;
import unnamed.ijn;

/**
 * 群邀请IDL定义
 *
 */
@AppName("DD")
public interface GroupInvitationIService extends ijn {

    /**
     * Both calls are asynchronous: results and failures arrive only through the callback argument.
     */
    void getTaoInvitationModel(TaoQueryModel query, iir<InvitationModel> callback);

    /**
     * Looked up by conversation id alone.
     */
    void getTaoPasswordModel(String conversationId, iir<TaoPasswordModel> callback);

}
