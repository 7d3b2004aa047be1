/*
 * Editor-action listener on the message input: for action IDs 4 and 0 it sends the typed text and
 * hides the keyboard, returning true to consume the event, while any other action returns false
 * and falls through.
 */
package com.alibaba.android.dingtalkim.activities;

import android.view.KeyEvent;
import android.widget.TextView;

final class ChatMsgV2Activity$11 implements TextView.OnEditorActionListener {
    final ChatMsgV2Activity this$0;

    ChatMsgV2Activity$11(final ChatMsgV2Activity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent) {
        if (actionId == 4 || actionId == 0) {
            ChatMsgV2Activity.sendTextMessage(this.this$0);
            this.this$0.hideKeyboard();
            return true;
        }
        return false;
    }
}
