/*
 * Reports the end of the current live stream's IM conversation to a single listener. init
 * subscribes one conversation listener and one conversation-change listener to the IM conversation
 * service. Both the removal callback and the status-change callback pass each conversation to
 * notifyStatus. notifyStatus drops conversations that filter rejects and forwards only the QUIT,
 * DISBAND and KICKOUT statuses. destory unsubscribes both listeners, after which init may
 * subscribe new ones.
 */
package com.alibaba.android.livestream.observers;

import android.text.TextUtils;

import com.alibaba.android.livestream.engine.LiveStreamEngine;
import com.alibaba.android.livestream.engine.LiveStreamSession;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationChangeListener;
import com.alibaba.wukong.im.ConversationListener;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;

import java.util.List;

public class ConversationStatusManager {

    public interface ConversationStatusListener {
        void onConversationStatusChange(Conversation.ConversationStatus status);
    }

    private ConversationListener conversationListener;
    private ConversationStatusListener statusListener;
    private ConversationChangeListener conversationChangeListener;

    /**
     * Both IM callbacks call this. It returns without reporting for a null conversation or for one
     * that filter rejects, so the listener only hears about the active session's conversation.
     */
    private void notifyStatus(Conversation conversation) {
        if (conversation == null) {
            return;
        }

        if (filter(conversation.conversationId())) {
            return;
        }

        // Only leaving, disbanding and being kicked out reach the listener. Every other status
        // falls through the switch unreported, and nothing is sent while no listener is set.
        switch (conversation.status()) {
            case QUIT:
            case DISBAND:
            case KICKOUT:
                if (statusListener != null) {
                    statusListener.onConversationStatusChange(conversation.status());
                }
                break;
        }
    }

    private void registerListeners() {
        // Both fields are null before the first init and after destory, so repeated init calls
        // register the listeners only once.
        if (conversationListener == null && conversationChangeListener == null) {
            conversationListener = new ConversationListener() {
                @Override
                public void onRemoved(List<Conversation> conversations) {
                    // A conversation removed from the list is run through the same status check
                    // rather than reported outright.
                    if (conversations != null && !conversations.isEmpty()) {
                        for (Conversation joined : conversations) {
                            notifyStatus(joined);
                        }
                    }
                }

                @Override
                public void onAdded(List<Conversation> conversations) {

                }

                @Override
                public void onRefreshed(List<Conversation> conversations) {

                }
            };

            conversationChangeListener = new ConversationChangeListener() {
                @Override
                public void onStatusChanged(List<Conversation> conversations) {
                    if (conversations != null && !conversations.isEmpty()) {
                        for (Conversation joined : conversations) {
                            notifyStatus(joined);
                        }
                    }
                }
            };

            ConversationService conversationService = IMEngine.getIMService(ConversationService.class);
            conversationService.addConversationListener(conversationListener);
            conversationService.addConversationChangeListener(conversationChangeListener);
        }
    }

    /**
     * Each listener that is set is unsubscribed and cleared, so a second call finds both fields
     * null and does nothing more.
     */
    public void destory() {
        ConversationService conversationService = IMEngine.getIMService(ConversationService.class);
        if (conversationListener != null){
            conversationService.removeConversationListener(conversationListener);
            conversationListener = null;
        }
        if (conversationChangeListener != null){
            conversationService.removeConversationChangeListener(conversationChangeListener);
            conversationChangeListener = null;
        }
    }

    /**
     * Returns true to skip a conversation, either when there is no live stream session or when the
     * session's cid differs from the given id. For example, session cid "a" with cid "b" gives
     * true, so nothing is reported. Subclasses may override it.
     */
    protected boolean filter(String cid) {
        LiveStreamSession liveStreamSession = LiveStreamEngine.getInstance().getLiveStreamSession();
        if (liveStreamSession != null) {
            return !TextUtils.equals(liveStreamSession.getCid(), cid);
        }
        return true;
    }

    public void init(){
        registerListeners();
    }

    /**
     * notifyStatus reads this field when each callback arrives, so it may be set before or after
     * init.
     */
    public void setConversationStatusListener(ConversationStatusListener statusListener){
        this.statusListener = statusListener;
    }
}
