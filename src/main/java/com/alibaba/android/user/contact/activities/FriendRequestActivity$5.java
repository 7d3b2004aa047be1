/*
 * Runnable that shows a confirm dialog about contact matching, but only while the activity is
 * alive. Cancel does nothing. The confirm button hands off to FriendRequestActivity$5$1, which
 * enables matching and starts it.
 */
package com.alibaba.android.user.contact.activities;

import com.pnf.dex2jar7;

import unnamed.DisplayUtils;
import unnamed.DialogHelper;
import unnamed.ResourceIds4;

final class FriendRequestActivity$5
  implements Runnable
{
  final FriendRequestActivity this$0;

  FriendRequestActivity$5(FriendRequestActivity this$0)
  {
    this.this$0 = this$0;
  }

  @Override
  public final void run()
  {
    dex2jar7.b(dex2jar7.a() ? 1 : 0);
    // Skips the dialog when the activity is no longer alive, because a dialog needs a live window
    // to attach to.
    if (DisplayUtils.isActivityAlive(this$0))
    {
      DialogHelper.Builder builder = new DialogHelper.Builder(this$0);
      builder.setMessage(ResourceIds4.string.dt_friend_recommend_confirm_title);
      builder.setNegativeButton(this$0.getString(ResourceIds4.string.cancel), null);
      builder.setPositiveButton(this$0.getString(ResourceIds4.string.sure), new FriendRequestActivity$5$1(this));
      // Not cancelable, so the user has to pick one of the two buttons to close it.
      builder.setCancelable(false);
      builder.show();
    }
  }
}
