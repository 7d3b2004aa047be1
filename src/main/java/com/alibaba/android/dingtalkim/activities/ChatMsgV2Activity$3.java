/*
 * Click handler for the emotion button that toggles the panel. It first dismisses the store tips,
 * then hides the emotion panel when inputMode is 2; otherwise it logs a click, shows the panel and
 * hides the keyboard.
 */
package com.alibaba.android.dingtalkim.activities;

import android.view.View;

import com.pnf.dex2jar6;

import unnamed.CallbackFactory;

final class ChatMsgV2Activity$3 implements View.OnClickListener {
    final ChatMsgV2Activity this$0;

    ChatMsgV2Activity$3(final ChatMsgV2Activity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onClick(final View view) {
        dex2jar6.mark(dex2jar6.isActive() ? 1 : 0);
        this.this$0.inputPanel.dismissStoreTips();
        if (this.this$0.inputMode == 2) {
            ChatMsgV2Activity.hideEmotionPanel(this.this$0);
            return;
        }
        CallbackFactory.getTracker().ctrlClicked("chat_emotion_click");
        this.this$0.showEmotionPanel();
        this.this$0.hideKeyboard();
    }
}
