/*
 * Handles the button of the header-tip dialog. It stores pref_new_friends_header_tip_closed as
 * true, calls FriendRequestActivity.access$14700 on the activity, then dismisses the dialog.
 */
package com.alibaba.android.user.contact.activities;

import android.content.DialogInterface;

import com.pnf.dex2jar7;

import unnamed.PreferenceHelper;

final class FriendRequestActivity$2$1 implements DialogInterface.OnClickListener
{
  final FriendRequestActivity$2 this$1;

  FriendRequestActivity$2$1(FriendRequestActivity$2 this$1)
  {
    this.this$1 = this$1;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dex2jar7.b(dex2jar7.a() ? 1 : 0);
    PreferenceHelper.putBoolean(this$1.this$0, "pref_new_friends_header_tip_closed", true);
    FriendRequestActivity.access$14700(this$1.this$0);
    dialog.dismiss();
  }
}
