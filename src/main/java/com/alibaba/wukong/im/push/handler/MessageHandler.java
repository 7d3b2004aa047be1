/*
 * Processes a single pushed message. It converts the message to a MessageImpl and groups it by
 * conversation id: into messages when its conversation is cached and usable, or into
 * absentMessages when it is not. Both maps go to MessageUpdater.update, whose result decides
 * whether the push is acked as success or failure. Sender profile data carried in the message is
 * then passed to UserConverterImpl.updateUsers. The pushed model is first wrapped in a one-element
 * SyncData list, so the loop and switch run exactly once for it.
 */
package com.alibaba.wukong.im.push.handler;

import android.util.Log;

import com.alibaba.wukong.analytics.StatisticsTools;
import com.alibaba.wukong.analytics.WKTrace;
import com.alibaba.wukong.idl.im.models.MessageModel;
import com.alibaba.wukong.idl.im.models.OpenIdExModel;
import com.alibaba.wukong.im.MessageListener;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.context.IMContext;
import com.alibaba.wukong.im.context.ModuleCenterV1;
import com.alibaba.wukong.im.conversation.ConversationImpl;
import com.alibaba.wukong.im.groupnick.GroupNickUpdater;
import com.alibaba.wukong.im.message.MessageConverterImpl;
import com.alibaba.wukong.im.message.MessageImpl;
import com.alibaba.wukong.im.push.IMPush;
import com.alibaba.wukong.im.sync.MessageUpdater;
import com.alibaba.wukong.im.sync.SyncLogger;
import com.alibaba.wukong.im.user.UserConverterImpl;
import com.alibaba.wukong.sync.SyncData;
import com.alibaba.wukong.utils.Utils;
import com.selrovel.idl.client.push.ReceiverMessageHandler;
import com.calteno.open.foundation.Foundation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageHandler extends ReceiverMessageHandler<MessageModel> {

    /**
     * Returns the list stored under key, creating and storing an empty one on first use, so
     * repeated keys append to the same list.
     */
    private static <K, V> List<V> getOrCreateList(Map<K, List<V>> map,
                                                  final K key) {
        List<V> list = map.get(key);
        if (list == null) {
            list = new ArrayList<V>();
            map.put(key, list);
        }

        return list;
    }

    public MessageHandler() {
        super(IMPush.MESSAGE_TOPIC, MessageModel.class);
    }

    @Override
    public void onReceived(final MessageModel model, final AckCallback ack) {
        WKTrace wkTrace = null;

        try {
            wkTrace = TraceUtil.startTrace("[TAG] MsgPush");

            // Here a null model is acked as success, unlike in the other handlers, and ack is used
            // without a null check.
            if (model == null) {
                ack.success();
                wkTrace.info("[MsgPush] sync msg data is null");
                return;
            }

            List<SyncData> datas = new ArrayList<SyncData>();
            // The type tag set here is the only one the switch below handles.
            SyncData data = new SyncData(1000, model);
            datas.add(data);

            final Map<String, List<MessageImpl>> messages = new HashMap<String, List<MessageImpl>>();
            final Map<String, List<MessageImpl>> absentMessages = new HashMap<String, List<MessageImpl>>();
            // The map is keyed by openId, so a repeated openId keeps the last model seen.
            final Map<Long, OpenIdExModel> openidMap = new HashMap<Long, OpenIdExModel>();
            // Collects message ids for the sync log, each id followed by a comma.
            final StringBuilder sb = new StringBuilder();
            for (SyncData sdata : datas) {
                if (sdata == null) {
                    continue;
                }

                int type = sdata.type;
                switch (type) {
                    case 1000: {
                        try {
                            final MessageModel msgModel = (MessageModel) sdata.model;
                            wkTrace.info("[MsgPush] sync msg " + msgModel.baseMessage.messageId);
                            final String cid = msgModel.baseMessage.conversationId;
                            final ConversationImpl conv = ModuleCenterV1.getInstance()
                                    .getConversationCache().queryByCid(cid);
                            // A null result from the converter adds nothing to either map, but the
                            // id is still logged and sender data is still collected.
                            final MessageImpl message = MessageConverterImpl.getMessageFromModel(
                                    msgModel, IMContext.getInstance().getUid(), conv);
                            if (message != null) {
                                // Messages for a conversation that isAbsentOrParent rejects go to
                                // absentMessages, under the same cid.
                                if (ConversationImpl.isAbsentOrParent(conv)) {
                                    wkTrace.info("[MsgPush] absent conv " + cid);
                                    final List<MessageImpl> list = getOrCreateList(absentMessages, cid);
                                    list.add(message);
                                } else {
                                    final List<MessageImpl> list = getOrCreateList(messages, cid);
                                    list.add(message);
                                }
                            }
                            sb.append(msgModel.baseMessage.messageId);
                            sb.append(",");

                            if (!Foundation.isRelease()) {
                                Log.e("[MsgPush]", "收到双推消息, msgId:" + msgModel.baseMessage.messageId);
                            }

                            final OpenIdExModel openIdExModel = msgModel.baseMessage.openIdEx;
                            if (openIdExModel != null) {
                                openidMap.put(openIdExModel.openId, openIdExModel);
                            }

                            // 按需拉取最新群昵称
                            if (null != openIdExModel) {
                                // A failure while fetching the group nickname is logged and does
                                // not drop the message, which was already added to its map.
                                try {
                                    GroupNickUpdater.getInstance().fetchNewGroupNickIfNecessary(
                                            msgModel.baseMessage.conversationId,
                                            Utils.longValue(openIdExModel.openId),
                                            Utils.intValue(msgModel.baseMessage.groupNickTag));
                                } catch (final Exception e) {
                                    wkTrace.info("[MsgPush] fetch group nick err " + e.getMessage());
                                }
                            }
                        } catch (final Exception e) {
                            wkTrace.error("[MsgPush] sync msg err, model not matched type=" + type);
                        }
                        break;
                    }
                }
            }

            SyncLogger.getInstance().write(1, sb.toString());

            // The returned flag alone decides the ack, and a false result also records a
            // rate-failure statistic.
            boolean msgUpdateRet = MessageUpdater.update(messages, absentMessages, null,
                    null, MessageListener.DataType.NORMAL);

            if (msgUpdateRet) {
                wkTrace.info("[MsgPush] msg ack succ");
                ack.success();
            } else {
                wkTrace.info("[MsgPush] msg ack fail");
                ack.failed("msg fail");
                StatisticsTools.commitRateFailure("SyncMsg", "101007", "");
            }

            // This runs after the ack whatever the update result, so sender data is applied even
            // when the push was acked as failed.
            UserConverterImpl.updateUsers(openidMap.values());
        } finally {
            TraceUtil.endTrace(wkTrace);
        }
    }
}
