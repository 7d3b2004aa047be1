/*
 * Handles the settings click in the emotion footer by navigating from the chat activity to the
 * fixed page of the user's own emotions, using the navigator from CallbackFactory.
 */
package com.alibaba.android.dingtalkim.activities;

import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionFooterView;
import com.pnf.dex2jar6;

import unnamed.CallbackFactory;

final class ChatMsgV2Activity$5
  implements EmotionFooterView.SettingClickListener
{
  final ChatMsgV2Activity activity;

  ChatMsgV2Activity$5(ChatMsgV2Activity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick()
  {
    dex2jar6.record(dex2jar6.isActive() ? 1 : 0);
    CallbackFactory.navigator(this.activity).to("https://qr.chatapp.example/im/emotion_mine.html");
  }
}
