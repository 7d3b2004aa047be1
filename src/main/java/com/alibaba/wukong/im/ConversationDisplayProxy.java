package com.alibaba.wukong.im;

/**
 * Lets the app change what the chat list shows for a conversation: its latest message and its
 * unread count.
 */
public interface ConversationDisplayProxy {

    Message getLastestMsg(Conversation conversation, Message latestMessage);

    int getUnreadCount(Conversation conversation, int unreadCount);
}
