/*
 * Positive-button listener of the dialog built by FriendRequestActivity$5. It enables contact
 * matching in both ContactSettingsManager and ContactUidUtils and logs the change under
 * match_contact.
 */
package com.alibaba.android.user.contact.activities;

import android.content.DialogInterface;

import com.pnf.dex2jar7;

import unnamed.MobileContactHelper;
import unnamed.ContactSettingsManager;
import unnamed.ContactUidUtils;
import unnamed.ContactLogger;

final class FriendRequestActivity$5$1 implements DialogInterface.OnClickListener
{
  final FriendRequestActivity$5 this$1;

  FriendRequestActivity$5$1(FriendRequestActivity$5 this$1)
  {
    this.this$1 = this$1;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which)
  {
    dex2jar7.b(dex2jar7.a() ? 1 : 0);
    ContactSettingsManager.getInstance().setMatchContactEnabled(true);
    ContactUidUtils.setMatchContactEnabled(true);
    ContactLogger.logInfo("match_contact", "set switch true in friendrequestactivity", new Object[0]);
    // Runs only after both switches are set, so matching starts with the setting already on.
    MobileContactHelper.startContactMatch(this$1.this$0);
  }
}
