/*
 * Handles typing pushes by passing the model and the conversation cache to
 * ConversationEventPoster.onTyping, then acking success. No null check is made here, so a null
 * model is handed straight to onTyping.
 */
package com.alibaba.wukong.im.push.handler;

import com.alibaba.wukong.base.AckUtils;
import com.alibaba.wukong.idl.typing.models.DeliveryTypingModel;
import com.alibaba.wukong.im.context.ModuleCenterV1;
import com.alibaba.wukong.im.conversation.ConversationEventPoster;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

/**
 * Typing push handler.
 */
public class TypingHandler extends ReceiverMessageHandler<DeliveryTypingModel> {
    public TypingHandler() {
        super(TYPING_ACTION, DeliveryTypingModel.class);
    }

    @Override
    public void onReceived(DeliveryTypingModel model, AckCallback ackCallback) {
        ConversationEventPoster.onTyping(model, ModuleCenterV1.getInstance().getConversationCache());
        AckUtils.ackSuccess(ackCallback);
    }

    private static final String TYPING_ACTION = "typing";
}
