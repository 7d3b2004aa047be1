/*
 * Declares the join-group application calls: listing applications, checking for a recent
 * application, cleaning by owner, applying and auditing. Each call answers through its
 * RequestHandler.
 */
package com.alibaba.wukong.idl.im.client;

import com.alibaba.wukong.idl.im.models.AuditJoinGroupStatusModel;
import com.alibaba.wukong.idl.im.models.FetchJoinGroupValidationModel;
import com.alibaba.wukong.idl.im.models.HasApplyJoinGroupRecentlyModel;
import com.alibaba.wukong.idl.im.models.HasApplyJoinGroupRecentlyResultModel;
import com.alibaba.wukong.idl.im.models.JoinGroupValidationModel;
import com.alibaba.wukong.idl.im.models.SendMessageModel;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

import java.util.List;

public interface IDLGroupValidationService extends SClient {


    /**
     * Paged by a Long start id and an Integer count, as listGroup is.
     */
    void listJoinGroupValidation(Long startId, Integer count, RequestHandler<List<FetchJoinGroupValidationModel>> handler);

    void hasApplyJoinGroupRecently(HasApplyJoinGroupRecentlyModel params, RequestHandler<HasApplyJoinGroupRecentlyResultModel> handler);

    /**
     * Keyed by a Long owner id rather than a conversation id, and answers Void.
     */
    void cleanJoinGroupValidationByOwner(Long ownerId, RequestHandler<Void> handler);


    void applyJoinGroup(JoinGroupValidationModel params, RequestHandler<Void> handler);

    /**
     * The only call here that also takes a SendMessageModel.
     */
    void auditJoinGroupStatus(AuditJoinGroupStatusModel params, SendMessageModel message, RequestHandler<Void> handler);


}
