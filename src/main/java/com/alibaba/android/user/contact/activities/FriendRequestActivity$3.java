/*
 * Click handler that switches contact matching on, calls FriendRequestActivity.access$14700 on the
 * activity, and shows a toast with the suggest-open string.
 */
package com.alibaba.android.user.contact.activities;

import android.view.View;

import com.pnf.dex2jar7;

import unnamed.DisplayUtils;
import unnamed.ResourceIds4;
import unnamed.ContactSettingsManager;
import unnamed.ContactUidUtils;

final class FriendRequestActivity$3 implements View.OnClickListener
{
  final FriendRequestActivity this$0;

  FriendRequestActivity$3(FriendRequestActivity this$0)
  {
    this.this$0 = this$0;
  }

  @Override
  public final void onClick(View view)
  {
    dex2jar7.b(dex2jar7.a() ? 1 : 0);
    ContactSettingsManager.getInstance().setMatchContactEnabled(true);
    // The switch is kept in two places, ContactSettingsManager and ContactUidUtils. Setting only
    // one would leave them disagreeing.
    ContactUidUtils.setMatchContactEnabled(true);
    FriendRequestActivity.access$14700(this$0);
    DisplayUtils.showToast(ResourceIds4.string.dt_contact_mobileContact_suggest_open);
  }
}
