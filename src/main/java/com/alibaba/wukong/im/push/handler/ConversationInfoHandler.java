/*
 * Receives conversation-info pushes on the CONVERSATION_EX_TOPIC topic and hands each model, with
 * its ack callback, to ConversationInfoUpdater.update, which applies the change and sends the ack.
 * This handler only wraps that call in a trace linked to the push message id, and ends the trace
 * even when the update throws.
 */
package com.alibaba.wukong.im.push.handler;

import com.alibaba.wukong.analytics.WKTrace;
import com.alibaba.wukong.idl.im.models.ConversationNotificationModel;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.push.IMPush;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

public class ConversationInfoHandler extends ReceiverMessageHandler<ConversationNotificationModel> {

    public ConversationInfoHandler() {
        super(IMPush.CONVERSATION_EX_TOPIC, ConversationNotificationModel.class);
    }

    @Override
    public void onReceived(final ConversationNotificationModel conveModel, final AckCallback ack) {
        // A null model returns before tracing, and no ack is sent.
        if (conveModel == null) {
            return;
        }

        WKTrace wkTrace = null;

        try {
            wkTrace = TraceUtil.startTrace("[TAG] ConvNotify");
            wkTrace.bridgeTo("[Push] ConvNotify  cid=" + conveModel.conversationId, ack != null ? ack.getMid() : "");
            ConversationInfoUpdater.update(ack, conveModel);
        } finally {
            TraceUtil.endTrace(wkTrace);
        }
    }
}
