/*
 * Forwards a reload request from ChatPageCallbacks to the activity, which runs its own reload
 * method.
 */
package com.alibaba.android.dingtalkim.activities;

import unnamed.ChatPageCallbacks;

final class ChatMsgV2Activity$69
  implements ChatPageCallbacks.Callback
{
  final ChatMsgV2Activity activity;

  ChatMsgV2Activity$69(ChatMsgV2Activity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onReloadRequested()
  {
    this.activity.reload();
  }
}
