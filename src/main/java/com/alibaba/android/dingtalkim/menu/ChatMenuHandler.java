/*
 * Defines the single callback each chat message menu action implements; it receives the context,
 * conversation, message, message id and menu context, and returns nothing.
 */
package com.alibaba.android.dingtalkim.menu;

import android.content.Context;

import com.alibaba.android.dingtalkim.utils.ChatMsgMenuContext;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

public interface ChatMenuHandler {
    void handle(final Context context,
            final Conversation conversation,
            final Message message,
            final long messageId,
            final ChatMsgMenuContext context2);
}
