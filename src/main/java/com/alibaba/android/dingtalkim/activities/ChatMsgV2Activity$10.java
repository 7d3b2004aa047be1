/*
 * Touch listener that hides the chat activity's emotion panel on every touch, then returns false
 * so the view still handles the touch normally.
 */
package com.alibaba.android.dingtalkim.activities;

import android.view.MotionEvent;
import android.view.View;

final class ChatMsgV2Activity$10 implements android.view.View.OnTouchListener {
    final ChatMsgV2Activity this$0;

    ChatMsgV2Activity$10(final ChatMsgV2Activity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final boolean onTouch(final View view, final MotionEvent motionEvent) {
        ChatMsgV2Activity.hideEmotionPanel(this.this$0);
        return false;
    }
}
