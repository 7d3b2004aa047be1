package com.alibaba.android.dingtalkim.adapters;

import android.view.View;

import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;

/**
 * Actions of chat-list rows that the list host carries out.
 */
public interface SessionItemListener {
    /**
     * The hide tip of a time-span row was tapped (fromUser) or restored on bind: the row now
     * offers the hide button.
     */
    void switch2Hide(int position, boolean fromUser, View hideButton, DingtalkConversation conversation);

    /** hide the conversations of this time span */
    void hideConversations(DingtalkConversation conversation);
}
