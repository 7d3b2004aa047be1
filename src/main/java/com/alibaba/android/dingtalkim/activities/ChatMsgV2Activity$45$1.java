/*
 * Task posted 200 ms after the conversation loads; it shows the chat tip only when the
 * conversation is tagged 4 and ChatTipHelper has not yet marked its tip as shown.
 */
package com.alibaba.android.dingtalkim.activities;

import com.pnf.dex2jar6;

import unnamed.ChatTipHelper;

final class ChatMsgV2Activity$45$1 implements Runnable {
    final ChatMsgV2Activity$45 this$1;

    ChatMsgV2Activity$45$1(final ChatMsgV2Activity$45 this$1) {
        this.this$1 = this$1;
    }

    @Override
    public final void run() {
        dex2jar6.mark(dex2jar6.isActive() ? 1 : 0);
        if (this.this$1.this$0.conversation != null && this.this$1.this$0.conversation.tag() == 4L && !ChatTipHelper.getInstance().tipShown) {
            ChatTipHelper.getInstance().showTip();
        }
    }
}
