/*
 * Deferred task that refreshes message-dependent UI only while the activity is alive and has a
 * conversation, a non-empty adapter and a list view; otherwise it returns at once. When history
 * exists, the unread count is positive and a scroll helper is set, it updates the unread
 * indicator. It then rebinds all adapter items through the message binder, if one is set.
 */
package com.alibaba.android.dingtalkim.activities;

import com.pnf.dex2jar6;

import unnamed.DisplayUtils;

final class ChatMsgV2Activity$39 implements Runnable {
    final ChatMsgV2Activity this$0;

    ChatMsgV2Activity$39(final ChatMsgV2Activity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void run() {
        dex2jar6.mark(dex2jar6.isActive() ? 1 : 0);
        if (!DisplayUtils.isActivityAlive(this.this$0) || this.this$0.conversation == null || this.this$0.messageAdapter == null || this.this$0.messageAdapter.getItems() == null || this.this$0.messageAdapter.getItems().size() <= 0 || this.this$0.messageListView == null) {
            return;
        }
        if (this.this$0.messageAdapter.hasHistory && this.this$0.unreadCount > 0 && this.this$0.scrollHelper != null) {
            // The last visible data position is passed before the first one.
            this.this$0.scrollHelper.updateUnreadIndicator(this.this$0.messageListView.getLastVisibleDataPosition(), this.this$0.messageListView.getFirstVisibleDataPosition());
        }
        if (this.this$0.messageBinder != null) {
            this.this$0.messageBinder.bindMessages(this.this$0.messageAdapter.getItems());
        }
    }
}
