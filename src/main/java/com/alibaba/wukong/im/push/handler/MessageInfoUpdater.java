/*
 * Applies a pushed message-info notice to the cached copy of one message. A recall status of 1
 * updates the message's recall state; any other value replaces its extension instead. The message
 * is found in the message cache by conversation id and message id. If it is not cached, the push
 * is acked as failed. Otherwise the cache is updated, the conversation is fetched when the
 * message's conversation is absent or a parent, and the push is acked as successful. The trace
 * opened for the call is ended in the finally block even if a step throws.
 */
package com.alibaba.wukong.im.push.handler;

import com.alibaba.wukong.analytics.WKTrace;
import com.alibaba.wukong.base.AckUtils;
import com.alibaba.wukong.idl.im.models.MessageNoticeModel;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.context.ModuleCenterV1;
import com.alibaba.wukong.im.conversation.ConversationImpl;
import com.alibaba.wukong.im.conversation.ConversationServiceImpl;
import com.alibaba.wukong.im.message.MessageImpl;
import com.alibaba.wukong.utils.Utils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

public class MessageInfoUpdater {
    private static transient IpChange $ipChange;

    public static void update(ReceiverMessageHandler.AckCallback callback, MessageNoticeModel model) {
        // When the runtime reports a replacement for this method, the arguments are forwarded to
        // it and the body below is skipped.
        if(AndroidInstantRuntime.support($ipChange,"44441")){$ipChange.ipc$dispatch("44441",new Object[]{callback, model});
        return;}
        // A null notice returns without any ack, so the callback receives neither success nor
        // failure.
        if (model == null) {
            return;
        }

        WKTrace trace = null;
        try {
            trace = TraceUtil.startTrace("[TAG] MsgInfoPush");
            trace.info("[Push] Recv msgInfo " + model.messageId
                    + " cid=" + model.conversationId);

            MessageImpl message = ModuleCenterV1.getInstance().getMessageCache().getMessage(model.conversationId,model.messageId);

            if (message == null) {
                AckUtils.ackFailed(callback, "msg null");
            } else {
                // Only a value of exactly 1 takes the recall path. For example, 0 or 2 goes to the
                // extension update, so one notice never changes both.
                if (Utils.intValue(model.recallStatus) == 1) {
                    // 更新消息撤回状态
                    ModuleCenterV1.getInstance().getMessageCache().updateRecallStatus(model.conversationId,message,model.recallStatus);
                } else {
                    // 更新消息扩展
                    ModuleCenterV1.getInstance().getMessageCache().updateExtension(model.conversationId,message,model.extension);
                }

                // 会话不存在则创建并更新
                if (ConversationImpl.isAbsentOrParent(message.conversation())) {
                    // 更新会话信息
                    ConversationServiceImpl.getInstance().getConversationAndParent(model.conversationId, null);
                }

                // Success is acked only after the cache writes return. If one of them throws, the
                // trace is still ended but no ack is sent.
                AckUtils.ackSuccess(callback);
            }
        } finally {
            TraceUtil.endTrace(trace);
        }
    }
}
