/*
 * Broadcast receiver that releases the shared voice player on every broadcast. Only when the
 * current conversation's tag is 4 does it also clean up and finish the activity; a null
 * conversation just releases the player.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pnf.dex2jar6;

import com.alibaba.android.dingtalkbase.widgets.voice.VoicePlayer;

final class ChatMsgV2Activity$30 extends BroadcastReceiver {
    final ChatMsgV2Activity this$0;

    ChatMsgV2Activity$30(final ChatMsgV2Activity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        dex2jar6.mark(dex2jar6.isActive() ? 1 : 0);
        VoicePlayer.getInstance().release();
        if (this.this$0.conversation != null && this.this$0.conversation.tag() == 4L) {
            this.this$0.cleanup();
            this.this$0.finish();
        }
    }
}
