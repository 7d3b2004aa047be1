/*
 * Global-layout listener that hands every layout pass of the observed view tree to the activity's
 * static refreshLayout.
 */
package com.alibaba.android.dingtalkim.activities;

import android.view.ViewTreeObserver;

final class ChatMsgV2Activity$35 implements ViewTreeObserver.OnGlobalLayoutListener {
    final ChatMsgV2Activity this$0;

    ChatMsgV2Activity$35(final ChatMsgV2Activity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onGlobalLayout() {
        ChatMsgV2Activity.refreshLayout(this.this$0);
    }
}
