/*
 * Builds the record list text for a combined forward of a conversation. The chat title is passed
 * only for conversations of type 1 whose caller is a ChatMsgBaseActivity; otherwise the title is
 * null. The conversation must not be null.
 */
package com.alibaba.android.dingtalkim.utils;

import android.app.Activity;

import com.alibaba.android.dingtalkim.activities.ChatMsgBaseActivity;
import com.alibaba.android.dingtalkim.imtools.ConversationUtils;
import com.alibaba.wukong.im.Conversation;

public class ForwardCombineUtil {

    /**
     * 获取合并转发消息chatRecordList
     */
    public static String getChatRecordList(Activity context, Conversation conversation) {
        if (conversation.type() == 1) {
            String conversatinTitle = null;
            if (context instanceof ChatMsgBaseActivity) {
                conversatinTitle = ((ChatMsgBaseActivity) context).getChatTitle();
            }
            return ConversationUtils.getChatRecordList(conversation, conversatinTitle);
        } else {
            return ConversationUtils.getChatRecordList(conversation, null);
        }
    }

}
