/*
 * Click handler that calls ChatMsgV2Activity.access$15700 on the activity and then toggles its
 * extend panel, always in that order.
 */
package com.alibaba.android.dingtalkim.activities;

import android.view.View;

final class ChatMsgV2Activity$9
  implements View.OnClickListener
{
  final ChatMsgV2Activity activity;

  ChatMsgV2Activity$9(ChatMsgV2Activity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void onClick(View view)
  {
    ChatMsgV2Activity.access$15700(this.activity);
    this.activity.toggleExtendPanel();
  }
}
