/*
 * Handles taps on the emotion grid. It first hides the input panel's extend area, then acts on the
 * tapped item's local resource id. The delete icon sends a backspace to the message edit text. The
 * add-favourite icon opens EmotionFavActivity. Any other emotion goes to the selection listener,
 * if one is set, as its accessibility info.
 */
package com.alibaba.android.dingtalkim.activities;

import android.content.Intent;
import android.view.KeyEvent;

import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionGridView;
import com.pnf.dex2jar6;

import unnamed.ResourceIds3;

final class ChatMsgV2Activity$7
  implements EmotionGridView.EmotionClickListener
{
  final ChatMsgV2Activity activity;

  ChatMsgV2Activity$7(ChatMsgV2Activity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onEmotionClick(EmotionGridView.EmotionItem item)
  {
    dex2jar6.record(dex2jar6.isActive() ? 1 : 0);
    this.activity.inputPanel.setExtendVisible(false);
    if (item.localResId == ResourceIds3.DrawableIds.emotion_delete)
    {
      // simulate a backspace key press in the input box
      KeyEvent event = new KeyEvent(0L, 0L, 0, 67, 0, 0, 0, 0, 6);
      this.activity.inputPanel.getSendMessageEditText().dispatchKeyEvent(event);
    }
    else if (item.localResId == ResourceIds3.DrawableIds.emotion_bg_fav_add)
    {
      Intent intent = new Intent(this.activity, EmotionFavActivity.class);
      this.activity.startActivity(intent);
    }
    else if (this.activity.emotionSelectListener != null)
    {
      this.activity.emotionSelectListener.onEmotionSelected(item.accessibilityInfo);
    }
  }
}
