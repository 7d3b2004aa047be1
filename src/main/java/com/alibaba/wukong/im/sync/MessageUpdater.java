package com.alibaba.wukong.im.sync;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageListener;
import com.alibaba.wukong.im.base.TraceUtil;
import com.alibaba.wukong.im.context.ModuleCenterV1;
import com.alibaba.wukong.im.conversation.ConversationImpl;
import com.alibaba.wukong.im.conversation.ConversationServiceImpl;
import com.alibaba.wukong.im.message.MessageConverterImpl;
import com.alibaba.wukong.im.message.MessageEventPoster;
import com.alibaba.wukong.im.message.MessageImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Applies messages received by push or sync to the local store: new messages are saved, each
 * conversation's unread count grows by the new messages that count and its last message moves to
 * the newest, read and view states are applied, and listeners hear about the new messages.
 * Messages of conversations not stored locally (or whose parent is missing) are saved as well,
 * and their conversations are fetched from the server first.
 */
public class MessageUpdater {

    private static final String TAG = "[TAG] MsgUpdater";

    /**
     * False only when saving messages failed, so the push or sync is acked as failed and sent
     * again.
     */
    public static boolean update(Map<String, List<MessageImpl>> msgs,
                                 Map<String, List<MessageImpl>> absentMsgs,
                                 Map<String, List<Long>> readIds,
                                 Map<String, List<Long>> viewIds,
                                 MessageListener.DataType dataType) {
        boolean ok = true;
        final ArrayList<Message> added = new ArrayList<Message>();
        if (msgs != null) {
            for (Map.Entry<String, List<MessageImpl>> entry : msgs.entrySet()) {
                try {
                    final List<MessageImpl> list = saveMessages(entry.getKey(), entry.getValue());
                    if (list != null) {
                        added.addAll(list);
                    }
                } catch (Exception e) {
                    TraceUtil.errorOnce(TAG, "[SYNC] save msgs err cid=" + entry.getKey() + " " + e.getMessage());
                    ok = false;
                }
            }
        }

        if (readIds != null) {
            for (Map.Entry<String, List<Long>> entry : readIds.entrySet()) {
                ModuleCenterV1.getInstance().getMessageCache().updateReadStatus(entry.getKey(), entry.getValue());
            }
        }
        if (viewIds != null) {
            for (Map.Entry<String, List<Long>> entry : viewIds.entrySet()) {
                ModuleCenterV1.getInstance().getMessageCache().updateViewStatus(entry.getKey(), entry.getValue());
            }
        }

        if (!added.isEmpty()) {
            MessageEventPoster.onAdded(added, dataType == null ? MessageListener.DataType.NORMAL : dataType);
        }

        if (absentMsgs != null && !absentMsgs.isEmpty()) {
            ok = saveAbsent(absentMsgs, dataType) && ok;
        }
        return ok;
    }

    /**
     * Saves the messages of one stored conversation; returns those newly added.
     */
    private static List<MessageImpl> saveMessages(String cid, List<MessageImpl> list) throws Exception {
        if (cid == null || list == null || list.isEmpty()) {
            return null;
        }
        final List<MessageImpl> added = ModuleCenterV1.getInstance().getMessageCache().bulkInsert(cid, list, true);
        if (added == null || added.isEmpty()) {
            return added;
        }
        int unread = 0;
        MessageImpl newest = null;
        for (MessageImpl msg : added) {
            if (msg == null) {
                continue;
            }
            if (MessageConverterImpl.affectUnreadCount(msg)) {
                unread++;
            }
            if (newest == null || msg.createdAt() >= newest.createdAt()) {
                newest = msg;
            }
        }
        if (unread > 0) {
            ModuleCenterV1.getInstance().getConversationCache().increaseUnreadCount(cid, unread);
        }
        if (newest != null) {
            ModuleCenterV1.getInstance().getConversationCache().updateLastMessage(cid, newest);
        }
        return added;
    }

    /**
     * Saves the messages right away (so none is lost) and fetches their conversations; once they
     * are stored, unread counts, last messages and listeners are brought up to date.
     */
    private static boolean saveAbsent(final Map<String, List<MessageImpl>> absentMsgs,
                                      final MessageListener.DataType dataType) {
        boolean ok = true;
        for (Map.Entry<String, List<MessageImpl>> entry : absentMsgs.entrySet()) {
            try {
                ModuleCenterV1.getInstance().getMessageCache().bulkInsert(entry.getKey(), entry.getValue(), true);
            } catch (Exception e) {
                TraceUtil.errorOnce(TAG, "[SYNC] save absent msgs err cid=" + entry.getKey() + " " + e.getMessage());
                ok = false;
            }
        }
        final Map<String, List<MessageImpl>> pending = new HashMap<String, List<MessageImpl>>(absentMsgs);
        ConversationServiceImpl.getInstance().getConversationsAndParent(new ArrayList<String>(pending.keySet()),
                new Callback<List<Conversation>>() {
                    @Override
                    public void onSuccess(List<Conversation> conversations) {
                        final ArrayList<Message> added = new ArrayList<Message>();
                        for (Map.Entry<String, List<MessageImpl>> entry : pending.entrySet()) {
                            final ConversationImpl conv = ModuleCenterV1.getInstance().getConversationCache()
                                    .queryByCid(entry.getKey());
                            if (conv == null || entry.getValue() == null) {
                                continue;
                            }
                            int unread = 0;
                            MessageImpl newest = null;
                            for (MessageImpl msg : entry.getValue()) {
                                if (msg == null) {
                                    continue;
                                }
                                msg.setConversation(conv);
                                if (MessageConverterImpl.affectUnreadCount(msg)) {
                                    unread++;
                                }
                                if (newest == null || msg.createdAt() >= newest.createdAt()) {
                                    newest = msg;
                                }
                                added.add(msg);
                            }
                            if (unread > 0) {
                                ModuleCenterV1.getInstance().getConversationCache().increaseUnreadCount(conv.conversationId(), unread);
                            }
                            if (newest != null) {
                                ModuleCenterV1.getInstance().getConversationCache().updateLastMessage(conv.conversationId(), newest);
                            }
                        }
                        if (!added.isEmpty()) {
                            MessageEventPoster.onAdded(added,
                                    dataType == null ? MessageListener.DataType.NORMAL : dataType);
                        }
                    }

                    @Override
                    public void onException(String code, String reason) {
                        TraceUtil.errorOnce(TAG, "[SYNC] fetch absent convs err " + code + " " + reason);
                    }

                    @Override
                    public void onProgress(List<Conversation> data, int progress) {
                    }
                });
        return ok;
    }
}
