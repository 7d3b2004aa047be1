/*
 * Implements a() of SwipeRefreshLayout.b by asking the activity to load more messages, in the
 * count that ChatMsgV2Activity.loadMoreCount returns.
 */
package com.alibaba.android.dingtalkim.activities;

import com.alibaba.android.dingtalkbase.widgets.views.swiperefresh.SwipeRefreshLayout;
import com.pnf.dex2jar6;

final class ChatMsgV2Activity$68
  implements SwipeRefreshLayout.b
{
  final ChatMsgV2Activity activity;

  ChatMsgV2Activity$68(ChatMsgV2Activity activity)
  {
    this.activity = activity;
  }

  @Override
  public final void a()
  {
    dex2jar6.record(dex2jar6.isActive() ? 1 : 0);
    this.activity.loadMessages(ChatMsgV2Activity.loadMoreCount());
  }
}
