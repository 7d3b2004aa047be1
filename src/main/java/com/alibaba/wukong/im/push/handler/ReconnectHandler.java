/*
 * Handles the reconnect push by storing its messages, updating conversations and notifying
 * listeners. Messages are split by whether their conversation is in the local cache. Messages for
 * cached conversations are bulk-inserted, announced, and folded into each conversation's last
 * message and unread count. Messages for absent or parent conversations are stored apart, and
 * their conversations are fetched remotely. The work runs as an IMTask on the IM executor:
 * onExecuteRpc stores data, acks the push and starts the fetch with its callback, and onAfterRpc
 * later uses the fetched conversations with the held absent messages, the absentMessages map being
 * the state both steps share.
 */
package com.alibaba.wukong.im.push.handler;

import android.text.TextUtils;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.analytics.WKTrace;
import com.alibaba.wukong.base.AckUtils;
import com.alibaba.wukong.idl.im.models.ConversationNotificationModel;
import com.alibaba.wukong.idl.im.models.ConversationPrivateModel;
import com.alibaba.wukong.idl.im.models.DeliveryMessageStatusModel;
import com.alibaba.wukong.idl.im.models.MessageModel;
import com.alibaba.wukong.idl.im.models.MessageNoticeModel;
import com.alibaba.wukong.idl.im.models.MessageTagNoticeModel;
import com.alibaba.wukong.idl.im.models.OpenIdExModel;
import com.alibaba.wukong.idl.im.models.ReconnectMessageModel;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageListener;
import com.alibaba.wukong.im.base.IMTask;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.base.WKException;
import com.alibaba.wukong.im.context.IMContext;
import com.alibaba.wukong.im.context.ModuleCenterV1;
import com.alibaba.wukong.im.conversation.ConversationImpl;
import com.alibaba.wukong.im.conversation.ConversationServiceImpl;
import com.alibaba.wukong.im.message.MessageConverterImpl;
import com.alibaba.wukong.im.message.MessageEventPoster;
import com.alibaba.wukong.im.message.MessageImpl;
import com.alibaba.wukong.im.user.UserConverterImpl;
import com.selrovel.idl.client.push.ReceiverMessageHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registered under ACTION through the superclass constructor, so reconnect pushes decoded as
 * ReconnectMessageModel arrive in onReceived.
 */
public class ReconnectHandler extends ReceiverMessageHandler<ReconnectMessageModel> {
    public ReconnectHandler() {
        super(ACTION, ReconnectMessageModel.class);
    }

    @Override
    public void onReceived(ReconnectMessageModel model, AckCallback ackCallback) {
        // A null payload returns without acking either success or failure.
        if (model == null) {
            return;
        }

        WKTrace trace = null;
        try {
            // This trace only spans building and starting the task; each task callback opens its
            // own trace under the same tag.
            trace = TraceUtil.startTrace(TAG);

            // The task takes no argument, and its List<Conversation> result is what
            // getConversationsAndParent delivers through callback, later read in onAfterRpc.
            new IMTask<Void, List<Conversation>>(null, true, IMContext.getInstance().getExecutor()) {
                // messages whose conversation is absent locally (or is a parent), keyed by cid
                final Map<String, List<MessageImpl>> absentMessages = new HashMap<>();

                // The push is acked as a success only after every bulkInsert succeeds. Any
                // WKException acks failure and returns at once, which skips the conversation fetch
                // and every later updater. When no absent cids exist, callback is not passed on
                // from here.
                @Override
                public void onExecuteRpc(Void arg, Callback<List<Conversation>> callback) {
                    WKTrace trace = null;
                    try {
                        trace = TraceUtil.startTrace(TAG);
                        // Links this trace to the push by its ack mid, or to an empty string when
                        // there is no ack callback.
                        trace.bridgeTo("[Push] Recv reconn", (ackCallback != null ? ackCallback.getMid() : ""));

                        // Counts, per cid, the messages that affect unread; it is filled only from
                        // what bulkInsert reports as newly stored, so already-saved duplicates do
                        // not raise the count.
                        HashMap<String, Integer> unreadChangedMap = new HashMap<>();
                        if (model.messageList != null && !model.messageList.isEmpty()) {
                            Map<String, List<MessageImpl>> savedMessages = new HashMap<>();
                            Map<String, MessageImpl> convLastMsgs = new HashMap<>();
                            Map<Long, OpenIdExModel> openidExModels = new HashMap<>();
                            trace.info("[Push] Recv msgs sz=" + model.messageList.size());
                            for (MessageModel iterator : model.messageList) {
                                trace.info("[Push] reconn msg " + iterator.baseMessage.messageId);

                                String cid = iterator.baseMessage.conversationId;
                                // The cached conversation may be null; it is both given to the
                                // converter and used to choose which map the message goes into.
                                ConversationImpl conv = ModuleCenterV1.getInstance().getConversationCache().queryByCid(cid);
                                MessageImpl msg = MessageConverterImpl.getMessageFromModel(iterator, IMContext.getInstance().getUid(),
                                        conv);
                                if (msg != null) {
                                    // Absent or parent conversations cannot be updated yet, so
                                    // their messages wait in absentMessages until the
                                    // conversations are fetched.
                                    if (ConversationImpl.isAbsentOrParent(conv)) {
                                        List<MessageImpl> messages = absentMessages.get(cid);
                                        if (messages == null) {
                                            messages = new ArrayList<>();
                                            absentMessages.put(cid, messages);
                                        }

                                        messages.add(msg);
                                    } else {
                                        List<MessageImpl> messages = savedMessages.get(cid);
                                        if (messages == null) {
                                            messages = new ArrayList<>();
                                            savedMessages.put(cid, messages);
                                        }

                                        messages.add(msg);

                                        // Keeps the newest createdAt per cid and ignores messages
                                        // the cache flags as not shown as last message. For
                                        // example, times 100, 300, 200 leave 300. On equal times
                                        // the earlier message stays, since only a strictly greater
                                        // time replaces it.
                                        MessageImpl lastMsg = convLastMsgs.get(cid);
                                        if (ModuleCenterV1.getInstance().getMessageCache().isNotShowLastMsg(msg)) {
                                            trace.info("[Push] reconn msg not show last msg id " + msg.messageId());
                                        } else if (lastMsg == null) {
                                            convLastMsgs.put(cid, msg);
                                        } else if (msg.createdAt() > lastMsg.createdAt()) {
                                            convLastMsgs.put(cid, msg);
                                        }
                                    }

                                    // Sender info is gathered from absent-conversation messages
                                    // too, and a later entry with the same openId overwrites the
                                    // earlier one.
                                    if (iterator.baseMessage.openIdEx != null) {
                                        openidExModels.put(iterator.baseMessage.openIdEx.openId, iterator.baseMessage.openIdEx);
                                    }
                                }
                            }

                            Set<Map.Entry<String, List<MessageImpl>>> entrySet = savedMessages.entrySet();
                            for (Map.Entry<String, List<MessageImpl>> entry : entrySet) {
                                String cid = entry.getKey();
                                List<MessageImpl> messages = entry.getValue();
                                // Empty cids are skipped, so their messages are neither stored nor
                                // counted.
                                if (!TextUtils.isEmpty(cid) && messages != null) {
                                    List<MessageImpl> newMsgs = null;
                                    try {
                                        // The returned list holds only the messages that were
                                        // newly stored; those alone are announced and counted.
                                        newMsgs = ModuleCenterV1.getInstance().getMessageCache().bulkInsert(cid, messages);
                                    } catch (WKException e) {
                                        trace.error("[Push] bulk save msg err cid=" + cid + " sz=" + messages.size());
                                        AckUtils.ackFailed(ackCallback, "bulk save msg fail, cid=" + cid);
                                        // Cids handled before this one stay saved and announced,
                                        // but last messages, unread counts, sender info and the
                                        // absent branch are skipped.
                                        return;
                                    }
                                    // A null or empty result is only logged; the loop carries on
                                    // with the next cid.
                                    if (newMsgs == null || newMsgs.isEmpty()) {
                                        trace.error("[Push] Save msgs err or exist cid=" + cid + " sz=" + messages.size());
                                    } else {
                                        trace.info("[Push] Save msgs succ cid=" + cid + " sz=" + newMsgs.size());
                                        MessageEventPoster.onAdded(new ArrayList<Message>(newMsgs), MessageListener.DataType.RECONNECT);

                                        // For example, three new messages of which two affect
                                        // unread add 2 to this cid's entry.
                                        for (MessageImpl msg : newMsgs) {
                                            if (MessageConverterImpl.affectUnreadCount(msg)) {
                                                Integer sum = unreadChangedMap.get(cid);
                                                if (sum == null) {
                                                    unreadChangedMap.put(cid, 1);
                                                } else {
                                                    unreadChangedMap.put(cid, sum + 1);
                                                }
                                            }
                                        }
                                    }
                                }
                            }

                            // update last msg, and unread.
                            ModuleCenterV1.getInstance().getConversationCache().bulkUpdateLastMessage(convLastMsgs);
                            // Runs even when no counts changed, and it receives the whole per-cid
                            // map in one call.
                            ModuleCenterV1.getInstance().getConversationCache().mergeAndUpdateUnreadCount(unreadChangedMap, null);

                            // update the dynamic info of the sender.
                            UserConverterImpl.updateUsers(openidExModels.values());
                        }

                        // Stays null when no message was held, which later skips the remote
                        // conversation fetch.
                        Set<String> absentCids = null;
                        if (!absentMessages.isEmpty()) {
                            trace.error("[Push] Conv not exist, sz=" + absentMessages.size());

                            absentCids = absentMessages.keySet();
                            for (String acid : absentCids) {
                                try {
                                    // Absent messages are stored through the four-argument
                                    // bulkInsert; its result is ignored, and they are announced
                                    // only in onAfterRpc.
                                    ModuleCenterV1.getInstance().getMessageCache().bulkInsert(acid, absentMessages.get(acid), false, 2);
                                } catch (WKException e) {
                                    trace.error("[Push] bulk save msg err, absent cid=" + acid);
                                    AckUtils.ackFailed(ackCallback, "bulk save msg fail, absent cid=" + acid);
                                    return;
                                }
                            }
                        }

                        // Acked before the fetch and the updaters below, so failures in those do
                        // not change the ack.
                        AckUtils.ackSuccess(ackCallback);

                        if (absentCids != null) {
                            // The key set is copied into a new list, and the fetch result comes
                            // back through the task's callback.
                            ConversationServiceImpl.getInstance().getConversationsAndParent(new ArrayList<>(absentCids), callback);
                        }

                        //receipt
                        if (model.readList != null && !model.readList.isEmpty()) {
                            for (DeliveryMessageStatusModel receipt : model.readList) {
                                // Each updater below is called once per item with a null first
                                // argument, and only after the push has been acked.
                                MessageSenderStatusUpdater.update(null, receipt);
                            }
                        }

                        //update of conversation
                        if (model.conversationList != null && !model.conversationList.isEmpty()) {
                            for (ConversationNotificationModel conversation : model.conversationList) {
                                ConversationInfoUpdater.update(null, conversation);
                            }
                        }

                        //update of message private tag
                        if (model.messageTagList != null && !model.messageTagList.isEmpty()) {
                            for (MessageTagNoticeModel messageTag : model.messageTagList) {
                                MessagePrivateTagUpdater.update(null, messageTag);
                            }
                        }

                        //update of conversation private
                        if (model.conversationPrivateList != null && !model.conversationPrivateList.isEmpty()) {
                            for (ConversationPrivateModel conversationPrivate : model.conversationPrivateList) {
                                ConversationPrivateUpdater.update(null, conversationPrivate);
                            }
                        }

                        //update of message info
                        if (model.msgNoticeList != null && !model.msgNoticeList.isEmpty()) {
                            for (MessageNoticeModel message: model.msgNoticeList) {
                                MessageInfoUpdater.update(null, message);
                            }
                        }
                    } finally {
                        TraceUtil.endTrace(trace);
                    }
                }

                @Override
                public RPCResult onAfterRpc(RPCResult result) {
                    WKTrace trace = null;
                    try {
                        trace = TraceUtil.startTrace(TAG);
                        if (result.mIsSuccess && result.mRpcResult != null) {
                            trace.info("[Push] Rpc get conv suc");
                            for (Conversation conv : result.mRpcResult) {
                                List<MessageImpl> msgs = absentMessages.get(conv.conversationId());
                                if (msgs == null || msgs.isEmpty()) {
                                    continue;
                                }

                                for (MessageImpl msg : msgs) {
                                    // Casts to ConversationImpl, so every conversation the fetch
                                    // returns is expected to be that type.
                                    MessageConverterImpl.setConversation(msg, (ConversationImpl) conv);
                                }

                                MessageEventPoster.onAdded(new ArrayList<Message>(msgs), MessageListener.DataType.RECONNECT);
                            }
                        }
                    } finally {
                        TraceUtil.endTrace(trace);
                    }
                    return result;
                }

            }.start();
        } finally {
            TraceUtil.endTrace(trace);
        }

    }

    private static final String ACTION = "reconn";

    private static final String TAG = "[TAG] Reconnect";
}
