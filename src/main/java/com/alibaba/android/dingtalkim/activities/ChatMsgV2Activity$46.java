/*
 * Load listener for the message list that fetches more messages from the time returned by the
 * activity's static getOldestTime. Newer loads go through scrollHelper and are skipped when it is
 * null. Older loads call the activity's loadOlderMessages directly.
 */
package com.alibaba.android.dingtalkim.activities;

import com.alibaba.android.dingtalkim.imtools.ChatMsgListView;
import com.pnf.dex2jar6;

final class ChatMsgV2Activity$46 implements ChatMsgListView.LoadListener {
    final ChatMsgV2Activity this$0;

    ChatMsgV2Activity$46(final ChatMsgV2Activity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onLoadNewer() {
        dex2jar6.mark(dex2jar6.isActive() ? 1 : 0);
        final ChatMsgV2Activity activity = this.this$0;
        final long oldestTime = ChatMsgV2Activity.getOldestTime();
        if (activity.scrollHelper != null) {
            activity.scrollHelper.loadNewerMessages(oldestTime);
        }
    }

    @Override
    public final void onLoadOlder() {
        dex2jar6.mark(dex2jar6.isActive() ? 1 : 0);
        this.this$0.loadOlderMessages(ChatMsgV2Activity.getOldestTime());
    }
}
