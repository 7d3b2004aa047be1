/*
 * Receives private conversation-settings pushes on the CONVERSATION_PRIVATE_TOPIC topic and passes
 * each model and its ack callback to ConversationPrivateUpdater.update, which applies them and
 * acks. A null model is dropped without tracing or acking. Otherwise the call runs inside a trace
 * linked to the push message id, which a finally block closes.
 */
package com.alibaba.wukong.im.push.handler;

import com.alibaba.wukong.analytics.WKTrace;
import com.alibaba.wukong.idl.im.models.ConversationPrivateModel;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.push.IMPush;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

public class ConversationPrivateHandler extends ReceiverMessageHandler<ConversationPrivateModel> {

    public ConversationPrivateHandler() {
        super(IMPush.CONVERSATION_PRIVATE_TOPIC, ConversationPrivateModel.class);
    }

    @Override
    public void onReceived(final ConversationPrivateModel conveModel, final AckCallback ack) {
        if (conveModel == null) {
            return;
        }

        WKTrace wkTrace = null;

        try {
            wkTrace = TraceUtil.startTrace("[TAG] ConvPri");
            wkTrace.bridgeTo("[Push] ConvPri cid=" + conveModel.conversationId, ack != null ? ack.getMid(): "");
            ConversationPrivateUpdater.update(ack, conveModel);
        } finally {
            TraceUtil.endTrace(wkTrace);
        }
    }
}
