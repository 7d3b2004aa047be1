/*
 * Applies a user's private conversation settings (pin order, hidden state, notification switch)
 * from a push to the conversation cache. When isAbsentOrParent reports the cached copy unusable,
 * it fetches the whole conversation instead. Each setting is written only when it differs from the
 * cached value, and success is acked after any path that completes.
 */
package com.alibaba.wukong.im.push.handler;

import com.alibaba.wukong.analytics.WKTrace;
import com.alibaba.wukong.base.AckUtils;
import com.alibaba.wukong.idl.im.models.ConversationPrivateModel;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.context.ModuleCenterV1;
import com.alibaba.wukong.im.conversation.ConversationImpl;
import com.alibaba.wukong.im.conversation.ConversationServiceImpl;
import com.alibaba.wukong.utils.Utils;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

public class ConversationPrivateUpdater {
    public static void update(final ReceiverMessageHandler.AckCallback ack, final ConversationPrivateModel conveModel) {
        if (conveModel == null) {
            return;
        }

        WKTrace wkTrace = null;

        try {
            wkTrace = TraceUtil.startTrace("[TAG] ConvPri");
            wkTrace.info("[Push] Recv conv pri cid=" + conveModel.conversationId);

            String cid = conveModel.conversationId;
            final ConversationImpl impl = ModuleCenterV1.getInstance().getConversationCache().queryByCid(cid);
            if (ConversationImpl.isAbsentOrParent(impl)) {
                ConversationServiceImpl.getInstance().getConversationAndParent(cid, null);
            } else {
                // The model's sort value becomes the pin order, and the cache is touched only if
                // it changed.
                final long top = Utils.longValue(conveModel.sort);
                // A notificationOff of 1 means notifications are off; any other value, for example
                // 0, means they are on.
                final boolean notif = Utils.intValue(conveModel.notificationOff) != 1;

                if (top != impl.getTop()) {
                    ModuleCenterV1.getInstance().getConversationCache().updateTop(cid, top);
                }

                // Hiding applies only when hide is explicitly true and the conversation is NORMAL.
                // Messages are cleared only if hideConversations reports success.
                if (conveModel.hide != null && conveModel.hide.booleanValue()) {
                    if (impl.status() == Conversation.ConversationStatus.NORMAL) {
                        if (ModuleCenterV1.getInstance().getConversationCache().hideConversations(cid)) {
                            ModuleCenterV1.getInstance().getMessageCache().clearMessage(cid);
                        }
                    }
                }

                // An absent notificationOff leaves the cached setting unchanged.
                if (conveModel.notificationOff != null) {
                    if (notif != impl.isNotificationEnabled()) {
                        ModuleCenterV1.getInstance().getConversationCache().updateNotification(cid, notif);
                    }
                }
            }

            AckUtils.ackSuccess(ack);
        } finally {
            TraceUtil.endTrace(wkTrace);
        }
    }
}
