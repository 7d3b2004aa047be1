/*
 * Applies a pushed send-status notice to the sender's cached message by updating its unread and
 * total read counts. The message is first looked up by server message id. If it is not found, it
 * is looked up by the notice's uuid as the current user's local id. A match there updates counts
 * by local id and acks success; with no match the push is acked as failed. For a message found by
 * server id, counts are written only when the pushed unread count is lower, yet success is acked
 * either way.
 */
package com.alibaba.wukong.im.push.handler;

import android.text.TextUtils;

import com.alibaba.wukong.analytics.WKTrace;
import com.alibaba.wukong.base.AckUtils;
import com.alibaba.wukong.idl.im.models.DeliveryMessageStatusModel;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.context.IMContext;
import com.alibaba.wukong.im.context.ModuleCenterV1;
import com.alibaba.wukong.im.conversation.ConversationImpl;
import com.alibaba.wukong.im.conversation.ConversationServiceImpl;
import com.alibaba.wukong.im.message.MessageImpl;
import com.alibaba.wukong.utils.Utils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

public class MessageSenderStatusUpdater {
    private static transient IpChange $ipChange;

    public static void update(ReceiverMessageHandler.AckCallback callback, DeliveryMessageStatusModel model) {
        if(AndroidInstantRuntime.support($ipChange,"44587")){$ipChange.ipc$dispatch("44587",new Object[]{callback, model});
        return;}
        if (model == null) {
            return;
        }

        WKTrace trace = null;
        try {
            trace = TraceUtil.startTrace("[TAG] MsgSendStatus");
            MessageImpl message = ModuleCenterV1.getInstance().getMessageCache().getMessage(model.conversationId,model.messageId);

            // With a null status, both counts become 0. readCount is taken from totalCount, not
            // from a read field.
            int unreadCount = model.status == null ? 0 : Utils.intValue(model.status.unReadCount);
            int readCount = model.status == null ? 0 : Utils.intValue(model.status.totalCount);

            trace.info("[Push] Recv msg send status " + model.messageId
                    + " uuid=" + model.uuid + " cid=" + model.conversationId
                    + " unread=" + unreadCount);

            if (message == null) {
                // An empty uuid skips the local-id fallback and goes straight to the failure ack.
                if (!TextUtils.isEmpty(model.uuid)) {
                    message = ModuleCenterV1.getInstance().getMessageCache().getByLocalId(model.conversationId,IMContext.getInstance().getUid(),model.uuid);
                    if (message != null) {
                        trace.info("[Push] msg null, local exist");
                        // The local-id path acks and returns without fetching the conversation,
                        // unlike the server-id path below.
                        ModuleCenterV1.getInstance().getMessageCache().updateUnreadCountByLocalId(model.conversationId,message,unreadCount,readCount);
                        AckUtils.ackSuccess(callback);
                        return;
                    }
                }

                trace.error("[Push] msg not exist");
                AckUtils.ackFailed(callback, "msg null");
            } else {
                // 仅在未读数减少时更新
                if (message.unReadCount() > unreadCount) {
                    trace.info("[Push] msg exist, update " + ModuleCenterV1.getInstance().getMessageCache().updateUnreadCount(model.conversationId,message, unreadCount, readCount));

                    // 会话不存在则创建并更新
                    if (ConversationImpl.isAbsentOrParent(message.conversation())) {
                        // 更新会话信息
                        ConversationServiceImpl.getInstance().getConversationAndParent(model.conversationId, null);
                    }

                }

                // Success is acked whether or not the counts were changed.
                AckUtils.ackSuccess(callback);
            }
        } finally {
            TraceUtil.endTrace(trace);
        }
    }
}
