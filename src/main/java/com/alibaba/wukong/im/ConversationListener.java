package com.alibaba.wukong.im;

import java.util.List;

/**
 * Told when conversations are added to, removed from or reloaded into the local list.
 */
public interface ConversationListener {

    void onAdded(List<Conversation> conversations);

    void onRemoved(List<Conversation> conversations);

    default void onRefreshed(List<Conversation> conversations) {
    }
}
