/*
 * Declares message calls: paging a conversation's messages, fetching, recalling, removing and
 * shielding by message id, and reading per-member status.
 */
package com.alibaba.wukong.idl.im.client;

import com.alibaba.wukong.idl.im.models.MemberMessageStatusModel;
import com.alibaba.wukong.idl.im.models.MessageModel;
import com.selrovel.idl.AntRpcCache;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

import java.util.List;

public interface IDLMessageService extends SClient {


    @AntRpcCache
    void listMessages(String conversationId, Boolean toEnd, Long startOrderId, Integer size, RequestHandler<List<MessageModel>> handler);

    void getMessageById(Long messageId, RequestHandler<MessageModel> handler);

    void recallMessage(Long messageId, RequestHandler<Void> handler);

    void removes(List<Long> messageIds, RequestHandler<Void> handler);

    void shieldMessage(Long messageId, RequestHandler<Void> handler);

    /**
     * Takes the user ids before the message id.
     */
    void listMemberStatusByMessageId(List<Long> userIds, Long messageId, RequestHandler<List<MemberMessageStatusModel>> handler);
}
