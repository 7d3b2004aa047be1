/*
 * Declares one callback, handleReply, which takes the chat activity, a message sender, text and
 * two maps, and returns a boolean.
 */
package com.alibaba.android.dingtalkim.imtools.reply;

import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.android.dingtalkim.imtools.ChatMessageSender;

import java.util.HashMap;

public interface ReplyHandler {
    boolean handleReply(ChatMsgBaseActivity chatMsgBaseActivity, ChatMessageSender chatMessageSender, String str, HashMap<Long, String> hashMap, HashMap<String, String> hashMap2);
}
