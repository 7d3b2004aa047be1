/*
 * Receives message-info notices on the MESSAGE_INFO_TOPIC topic and forwards each notice and its
 * ack callback to MessageInfoUpdater.update. A null notice is dropped with no trace and no ack.
 * Otherwise the call is wrapped in a trace tagged with the push message id, the notice's message
 * id and its conversation id, and a finally block ends that trace.
 */
package com.alibaba.wukong.im.push.handler;

import com.alibaba.wukong.analytics.WKTrace;
import com.alibaba.wukong.idl.im.models.MessageNoticeModel;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.push.IMPush;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

public class MessageInfoHandler extends ReceiverMessageHandler<MessageNoticeModel> {

    public MessageInfoHandler() {
        super(IMPush.MESSAGE_INFO_TOPIC, MessageNoticeModel.class);
    }

    @Override
    public void onReceived(final MessageNoticeModel ntfModel, final AckCallback ack) {
        if (ntfModel == null) {
            return;
        }

        WKTrace wkTrace = null;

        try {
            wkTrace = TraceUtil.startTrace("[TAG] MsgInfoPush");
            wkTrace.bridgeTo("[Push] Recv msgInfo " + ntfModel.messageId + " cid=" + ntfModel.conversationId,
                    ack != null ? ack.getMid() : "");
            MessageInfoUpdater.update(ack, ntfModel);
        } finally {
            TraceUtil.endTrace(wkTrace);
        }
    }
}
