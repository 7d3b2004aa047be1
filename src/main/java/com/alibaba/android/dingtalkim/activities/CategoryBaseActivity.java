package com.alibaba.android.dingtalkim.activities;

import android.os.Bundle;

import com.alibaba.android.dingtalkim.IMBaseActivity;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationListener;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.category.CategoryObject;

import java.util.List;

/**
 * Base of the pages of one chat category (its chat list, its settings). Holds the category
 * given by the intent and tells the page when conversations were added, removed or refreshed,
 * so it can re-check which of them belong to the category.
 */
public abstract class CategoryBaseActivity extends IMBaseActivity {
    /** the category shown (list page) */
    protected CategoryObject category;
    /** the category edited (settings page) */
    protected CategoryObject categoryObject;

    private final ConversationListener conversationListener = new ConversationListener() {
        @Override
        public void onAdded(List<Conversation> conversations) {
            dispatch(conversations);
        }

        @Override
        public void onRemoved(List<Conversation> conversations) {
            dispatch(conversations);
        }

        @Override
        public void onRefreshed(List<Conversation> conversations) {
            dispatch(conversations);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConversationService service = IMEngine.getIMService(ConversationService.class);
        if (service != null) {
            service.addConversationListener(conversationListener);
        }
    }

    @Override
    protected void onDestroy() {
        ConversationService service = IMEngine.getIMService(ConversationService.class);
        if (service != null) {
            service.removeConversationListener(conversationListener);
        }
        super.onDestroy();
    }

    private void dispatch(List<Conversation> conversations) {
        if (conversations == null || conversations.isEmpty() || isFinishing()) {
            return;
        }
        onSessionsChanged(conversations);
        refreshSessions(conversations);
    }

    /** conversations changed; the page decides which belong to its category */
    protected void onSessionsChanged(List<Conversation> conversations) {
    }

    /** the page should redraw its conversation list */
    protected void refreshSessions(List<Conversation> conversations) {
    }
}
