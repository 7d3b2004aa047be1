/*
 * Callback for accepting a friend request. On success it dismisses the loading dialog and caches
 * the requester's profile along with the showMobile flag. It then broadcasts that uid as ACCEPTED
 * and navigates to the accept-friend page, with extras filled in by
 * FriendRequestActivity$FriendRequestLoader$6$1. On error 13013 it shows a dialog whose OK button
 * repeats the accept through FriendRequestActivity$FriendRequestLoader$6$2, using this same
 * callback. Any other error shows the message.
 */
package com.alibaba.android.user.contact.activities;

import android.content.Intent;

import com.alibaba.android.dingtalk.userbase.model.FriendRequestObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;
import com.pnf.dex2jar7;

import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.DialogHelper;
import unnamed.LocalBroadcastHelper;
import unnamed.ResourceIds4;
import unnamed.ContactRepository;

final class FriendRequestActivity$FriendRequestLoader$6 implements DataCallback
{
  final FriendRequestActivity.FriendRequestLoader this$1;
  final FriendRequestObject val$friendRequestObject;
  final String val$displayName;

  FriendRequestActivity$FriendRequestLoader$6(FriendRequestActivity.FriendRequestLoader this$1, FriendRequestObject friendRequestObject, String displayName)
  {
    this.this$1 = this$1;
    val$friendRequestObject = friendRequestObject;
    val$displayName = displayName;
  }

  @Override
  public final void onDataReceived(Object o)
  {
    dex2jar7.b(dex2jar7.a() ? 1 : 0);
    this$1.this$0.dismissLoadingDialog();
    // Saved first, so the profile is already in the cache when the broadcast and the navigation
    // below run.
    ContactRepository.getInstance().getUserProfileCache().saveUserProfile(val$friendRequestObject.userProfileObject, val$friendRequestObject.showMobile);
    Intent intent = new Intent("action_friend_request_status_changed");
    intent.putExtra("user_id", val$friendRequestObject.uid);
    intent.putExtra("friend_request_status", FriendRequestObject.FriendRequestStatus.ACCEPTED.getValue());
    // Receivers of action_friend_request_status_changed get the uid and the numeric value of the
    // ACCEPTED status.
    LocalBroadcastHelper.getInstance(this$1.this$0).sendBroadcast(intent);
    ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(this$1.this$0)
        .to("https://qr.messenger.example/page/accept_friend", new FriendRequestActivity$FriendRequestLoader$6$1(this));
  }

  @Override
  public final void onProgress(Object id, int progress)
  {
  }

  @Override
  public final void onException(String code, String reason)
  {
    dex2jar7.b(dex2jar7.a() ? 1 : 0);
    // the server asks for a confirmation before the request can be accepted
    if ("13013".equals(code))
    {
      this$1.this$0.dismissLoadingDialog();
      // This object is passed as the retry's callback, so a confirmed retry comes back here. If it
      // fails with 13013 again, the same dialog appears again.
      new DialogHelper.Builder(this$1.this$0).setMessage(ResourceIds4.string.dt_friend_accept_safe_tips)
          .setNegativeButton(ResourceIds4.string.cancel, null)
          .setPositiveButton(ResourceIds4.string.ok, new FriendRequestActivity$FriendRequestLoader$6$2(this, this)).show();
    }
    else
    {
      // Other errors also dismiss the loading dialog, so it never stays open after a failed
      // accept.
      DisplayUtils.showError(code, reason);
      this$1.this$0.dismissLoadingDialog();
    }
  }
}
