/*
 * Store-click listener on the emotion footer that navigates from the activity to the emotion store
 * page through the navigator from CallbackFactory.
 */
package com.alibaba.android.dingtalkim.activities;

import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionFooterView;
import com.pnf.dex2jar6;

import unnamed.CallbackFactory;

final class ChatMsgV2Activity$4 implements EmotionFooterView.StoreClickListener {
    final ChatMsgV2Activity this$0;

    ChatMsgV2Activity$4(final ChatMsgV2Activity this$0) {
        this.this$0 = this$0;
    }

    @Override
    public final void onClick() {
        dex2jar6.mark(dex2jar6.isActive() ? 1 : 0);
        CallbackFactory.navigator(this.this$0).to("https://qr.chatapp.example/im/emotion_store.html");
    }
}
