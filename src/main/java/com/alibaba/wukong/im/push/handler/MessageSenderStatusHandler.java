/*
 * Receives pushes registered under the name "status" and decoded as DeliveryMessageStatusModel.
 * These report read counts for a message the user sent. Each non-null notice is passed with its
 * ack callback to MessageSenderStatusUpdater.update inside a trace bridged to the push's mid.
 */
package com.alibaba.wukong.im.push.handler;

import com.alibaba.wukong.analytics.WKTrace;
import com.alibaba.wukong.idl.im.models.DeliveryMessageStatusModel;
import com.alibaba.wukong.im.base.TraceUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

/**
 * 发送的消息发送状态
 */
public class MessageSenderStatusHandler extends ReceiverMessageHandler<DeliveryMessageStatusModel> {
    private static transient IpChange $ipChange;

    public MessageSenderStatusHandler() {
        super("status", DeliveryMessageStatusModel.class);
    }

    @Override
    public void onReceived(DeliveryMessageStatusModel model, ReceiverMessageHandler.AckCallback callback) {
        if(AndroidInstantRuntime.support($ipChange,"44578")){$ipChange.ipc$dispatch("44578",new Object[]{this, model, callback});
        return;}
        // A null notice returns without tracing or acking.
        if (model == null) {
            return;
        }

        WKTrace trace = null;
        try {
            trace = TraceUtil.startTrace("[TAG] MsgSendStatus");
            // When the callback is null, an empty mid is bridged, while the null callback is still
            // passed on.
            trace.bridgeTo("[Push] MsgSendStatus " + " cid=" + model.conversationId + " mid=" + model.messageId,
                    callback != null ? callback.getMid() : "");
            // The updater does the lookup, the count update and the ack.
            MessageSenderStatusUpdater.update(callback,model);
        } finally {
            TraceUtil.endTrace(trace);
        }
    }
}
