/*
 * Declares the remote calls for group invitations under the app name DD; each call returns nothing
 * and hands its result to the given RequestHandler.
 */
package com.alibaba.wukong.idl.group_invitation.client;

import com.alibaba.wukong.idl.group_invitation.models.InvitationModel;
import com.alibaba.wukong.idl.group_invitation.models.TaoPasswordModel;
import com.alibaba.wukong.idl.group_invitation.models.TaoQueryModel;
import com.selrovel.idl.AppName;

import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

/**
 * 群邀请IDL定义
 *
 */
@AppName("DD")
public interface GroupInvitationIService extends SClient {

    /**
     * Sends a whole TaoQueryModel and answers with an InvitationModel that holds the password text
     * and a cid.
     */
    void getTaoInvitationModel(TaoQueryModel query, RequestHandler<InvitationModel> callback);

    void getTaoPasswordModel(String conversationId, RequestHandler<TaoPasswordModel> callback);

}
