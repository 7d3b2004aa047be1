/*
 * Receives pushes registered under the name "readstatus" and decoded as
 * MessageReadStatusListModel. It forwards the notice's readStatusList to
 * MessageReceiverStatusUpdater.update, which marks the listed messages read and acks the push.
 */
package com.alibaba.wukong.im.push.handler;

import com.alibaba.wukong.analytics.WKTrace;
import com.alibaba.wukong.idl.im.models.MessageReadStatusListModel;
import com.alibaba.wukong.im.base.TraceUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

/**
 * 消息已读
 */
public class MessageReceiverStatusHandler extends ReceiverMessageHandler<MessageReadStatusListModel> {
    private static transient IpChange $ipChange;

    public MessageReceiverStatusHandler() {
        super("readstatus", MessageReadStatusListModel.class);
    }

    @Override
    public void onReceived(MessageReadStatusListModel model, ReceiverMessageHandler.AckCallback callback) {
        if(AndroidInstantRuntime.support($ipChange,"44496")){$ipChange.ipc$dispatch("44496",new Object[]{this, model, callback});
        return;}
        // A null notice returns without an ack, so nothing is scheduled.
        if (model == null) {
            return;
        }

        WKTrace trace = null;
        try {
            trace = TraceUtil.startTrace("[TAG] MsgReceSts");
            trace.bridgeTo("[Push] MsgReceSts",
                    callback != null ? callback.getMid() : "");
            // Passing true asks the updater to also reset the unread count of every conversation
            // it touches.
            MessageReceiverStatusUpdater.update(callback,model.readStatusList,true);
        } finally {
            TraceUtil.endTrace(trace);
        }
    }
}
