/*
 * Positive-button listener of the confirmation dialog shown by
 * FriendRequestActivity$FriendRequestLoader$6. It calls acceptFriendRequest again for the same uid
 * with the boolean argument set to true. It passes the original callback, so that callback's
 * success and error handling apply to the retry too.
 */
package com.alibaba.android.user.contact.activities;

import android.content.DialogInterface;

import com.pnf.dex2jar7;

import unnamed.DataCallback;
import unnamed.CallbackFactory;
import unnamed.FriendRequestService;

final class FriendRequestActivity$FriendRequestLoader$6$2 implements DialogInterface.OnClickListener
{
  final FriendRequestActivity$FriendRequestLoader$6 this$2;
  final DataCallback val$finalThis;

  FriendRequestActivity$FriendRequestLoader$6$2(FriendRequestActivity$FriendRequestLoader$6 this$2, DataCallback finalThis)
  {
    this.this$2 = this$2;
    val$finalThis = finalThis;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    dex2jar7.b(dex2jar7.a() ? 1 : 0);
    FriendRequestService.getInstance().acceptFriendRequest(this$2.val$friendRequestObject.uid, true, CallbackFactory.wrap(val$finalThis, DataCallback.class, this$2.this$1.this$0));
  }
}
