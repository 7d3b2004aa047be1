/*
 * Click handler that shows a message dialog with the friend-request notify text. Its listener,
 * FriendRequestActivity$2$1, saves the closed-tip flag and dismisses the dialog.
 */
package com.alibaba.android.user.contact.activities;

import android.view.View;

import com.pnf.dex2jar7;

import unnamed.DisplayUtils;
import unnamed.ResourceIds4;

final class FriendRequestActivity$2 implements View.OnClickListener
{
  final FriendRequestActivity this$0;

  FriendRequestActivity$2(FriendRequestActivity this$0)
  {
    this.this$0 = this$0;
  }

  @Override
  public final void onClick(View view)
  {
    dex2jar7.b(dex2jar7.a() ? 1 : 0);
    DisplayUtils.showMessageDialog(this$0, this$0.getString(ResourceIds4.string.dt_contact_friendRequest_notifyMessage), new FriendRequestActivity$2$1(this));
  }
}
