/*
 * Click handler that restarts the friend-request load through the activity's loader. The null
 * check makes a click before the loader exists do nothing.
 */
package com.alibaba.android.user.contact.activities;

import android.view.View;

final class FriendRequestActivity$4
  implements View.OnClickListener
{
  final FriendRequestActivity val$activity;

  FriendRequestActivity$4(FriendRequestActivity this$0)
  {
    val$activity = this$0;
  }

  @Override
  public final void onClick(View view)
  {
    if (val$activity.friendRequestLoader != null)
      val$activity.friendRequestLoader.reload();
  }
}
