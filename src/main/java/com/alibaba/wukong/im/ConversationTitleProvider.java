package com.alibaba.wukong.im;

/**
 * Gives a conversation's title in the user's language.
 */
public interface ConversationTitleProvider {

    String getLocaleTitle(Conversation conversation, String title);
}
