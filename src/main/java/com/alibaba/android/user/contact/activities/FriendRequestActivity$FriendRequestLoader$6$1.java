/*
 * Fills the navigation intent for the accept-friend page with the request's uid, the display name
 * and the avatar media id from the requester's profile. It returns the same intent object it was
 * given.
 */
package com.alibaba.android.user.contact.activities;

import android.content.Intent;

import com.alibaba.doraemon.navigator.IntentRewriter;
import com.pnf.dex2jar7;

final class FriendRequestActivity$FriendRequestLoader$6$1 implements IntentRewriter
{
  final FriendRequestActivity$FriendRequestLoader$6 this$2;

  FriendRequestActivity$FriendRequestLoader$6$1(FriendRequestActivity$FriendRequestLoader$6 this$2)
  {
    this.this$2 = this$2;
  }

  @Override
  public final Intent onIntentRewrite(Intent intent)
  {
    dex2jar7.b(dex2jar7.a() ? 1 : 0);
    intent.putExtra("user_id", this$2.val$friendRequestObject.uid);
    intent.putExtra("user_name", this$2.val$displayName);
    // Reads userProfileObject directly, so the request must carry a profile when this rewriter
    // runs.
    intent.putExtra("avatar_pos", this$2.val$friendRequestObject.userProfileObject.avatarMediaId);
    return intent;
  }
}
