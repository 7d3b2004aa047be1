/*
 * Delegate the emotion footer calls to sync custom emotions. It starts a sync on the
 * ChatSettingsManager singleton with a null callback, so no result comes back here.
 */
package com.alibaba.android.dingtalkim.activities;

import com.alibaba.android.dingtalkbase.widgets.views.Emotion.EmotionFooterView;
import com.pnf.dex2jar6;

import unnamed.ChatSettingsManager;
import unnamed.DataCallback;

final class ChatMsgV2Activity$6
  implements EmotionFooterView.CustomSyncDelegate
{
  final ChatMsgV2Activity activity;

  ChatMsgV2Activity$6(ChatMsgV2Activity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void syncCustom()
  {
    dex2jar6.record(dex2jar6.isActive() ? 1 : 0);
    ChatSettingsManager.getInstance().sync((DataCallback)null);
  }
}
