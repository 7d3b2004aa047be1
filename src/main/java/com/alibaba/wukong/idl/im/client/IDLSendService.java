/*
 * Declares sending and forwarding calls. Single sends and forwards come back as SendResultModel,
 * and combined or batch forwards as MessageModel.
 */
package com.alibaba.wukong.idl.im.client;

import com.alibaba.wukong.idl.im.models.CombineForwardModel;
import com.alibaba.wukong.idl.im.models.ForwardMessageModel;
import com.alibaba.wukong.idl.im.models.MessageModel;
import com.alibaba.wukong.idl.im.models.SendMessageModel;
import com.alibaba.wukong.idl.im.models.SendResultModel;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

import java.util.List;

public interface IDLSendService extends SClient {


    void send(SendMessageModel sendMessage, RequestHandler<SendResultModel> handler);

    /**
     * Takes a list of ForwardMessageModel, the same type forward takes singly, and answers with a
     * list of MessageModel.
     */
    void forwardWithTransformBatch(List<ForwardMessageModel> messages, RequestHandler<List<MessageModel>> handler);

    void forward(ForwardMessageModel message, RequestHandler<SendResultModel> handler);

    void combineForward(CombineForwardModel forwardMessage, RequestHandler<MessageModel> handler);
}
