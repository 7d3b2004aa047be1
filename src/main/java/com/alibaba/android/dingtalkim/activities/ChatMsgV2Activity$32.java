/*
 * Click handler that closes the screen, running the activity's cleanup before finish in the same
 * order the broadcast receiver uses.
 */
package com.alibaba.android.dingtalkim.activities;

import android.view.View;

final class ChatMsgV2Activity$32 implements View.OnClickListener {
    final ChatMsgV2Activity this$0;

    ChatMsgV2Activity$32(final ChatMsgV2Activity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onClick(final View view) {
        this.this$0.cleanup();
        this.this$0.finish();
    }
}
