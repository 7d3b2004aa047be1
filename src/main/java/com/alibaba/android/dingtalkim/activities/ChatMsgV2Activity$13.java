/*
 * ChatSwitchHelper switch listener that stores the owning chat activity and defines no callbacks
 * of its own.
 */
package com.alibaba.android.dingtalkim.activities;

import unnamed.ChatSwitchHelper;

final class ChatMsgV2Activity$13 implements ChatSwitchHelper.SwitchListener {
    final ChatMsgV2Activity this$0;

    ChatMsgV2Activity$13(final ChatMsgV2Activity this$0) {
        this.this$0 = this$0;
    }
}
