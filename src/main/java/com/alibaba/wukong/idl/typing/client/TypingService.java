package com.alibaba.wukong.idl.typing.client;

import com.alibaba.wukong.idl.typing.models.TypingModel;
import com.selrovel.idl.client.RequestHandler;
import com.selrovel.idl.service.SClient;

/**
 * Tells the other members of a conversation that this user is typing.
 */
public interface TypingService extends SClient {

    void send(TypingModel typingModel, RequestHandler<Void> handler);
}
