/*
 * Listens for new-message broadcasts and passes the unread count to the activity, but only for the
 * conversation held in the activity's conversationId.
 */
package com.alibaba.android.teleconf.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class ConversationMsgReceiver extends BroadcastReceiver {
    final TeleConfRunningActivity activity;

    ConversationMsgReceiver(TeleConfRunningActivity teleConfRunningActivity) {
        this.activity = teleConfRunningActivity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("com.workapp.conversation.msg.add".equals(intent.getAction())) {
            String conversationId = intent.getStringExtra("conversation_id");
            int unreadMsgCount = intent.getIntExtra("unread_msg_count", 0);
            // Broadcasts with no id or for another conversation are dropped. A missing count extra
            // is read as 0.
            if (conversationId == null || !conversationId.equals(activity.conversationId)) {
                return;
            }
            activity.updateUnreadCount(unreadMsgCount);
        }
    }
}
