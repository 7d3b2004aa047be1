/*
 * Click handler that only hides the forward bar, without the sharing or panel closing done by the
 * other forward-bar handler.
 */
package com.alibaba.android.dingtalkim.activities;

import android.view.View;

final class ChatMsgV2Activity$44 implements View.OnClickListener {
    final ChatMsgV2Activity this$0;

    ChatMsgV2Activity$44(final ChatMsgV2Activity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onClick(final View view) {
        this.this$0.hideForwardBar();
    }
}
