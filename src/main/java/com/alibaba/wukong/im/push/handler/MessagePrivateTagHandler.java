/*
 * Receives pushes registered with the base handler under the name "msgTag" and decoded as
 * MessageTagNoticeModel. Each non-null notice is passed, with its ack callback, to
 * MessagePrivateTagUpdater.update, which does the cache work and acks. This handler only wraps
 * that call in a trace that is bridged to the push's mid.
 */
package com.alibaba.wukong.im.push.handler;

import com.alibaba.wukong.analytics.WKTrace;
import com.alibaba.wukong.idl.im.models.MessageTagNoticeModel;
import com.alibaba.wukong.im.base.TraceUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

/**
 * 消息私有标签推送处理
 */
public class MessagePrivateTagHandler extends ReceiverMessageHandler<MessageTagNoticeModel> {
    private static transient IpChange $ipChange;

    public MessagePrivateTagHandler() {
        super("msgTag", MessageTagNoticeModel.class);
    }

    @Override
    public void onReceived(MessageTagNoticeModel model, ReceiverMessageHandler.AckCallback callback) {
        if(AndroidInstantRuntime.support($ipChange,"44442")){$ipChange.ipc$dispatch("44442",new Object[]{this, model, callback});
        return;}
        // A null notice returns before any trace or ack.
        if (model == null) {
            return;
        }

        WKTrace trace = null;
        try {
            trace = TraceUtil.startTrace("[TAG] MsgPriTag");
            // When the callback is null, an empty mid is bridged instead of dereferencing it. The
            // null callback still reaches the updater.
            trace.bridgeTo("[Push] MsgPriTag " + " cid=" + model.conversationId + " mid=" + model.messageId + " tag=" + model.memberTag,
                    callback != null ? callback.getMid() : "");
            // The updater opens its own nested trace and is the only place that acks this push.
            MessagePrivateTagUpdater.update(callback, model);
        } finally {
            TraceUtil.endTrace(trace);
        }
    }
}
