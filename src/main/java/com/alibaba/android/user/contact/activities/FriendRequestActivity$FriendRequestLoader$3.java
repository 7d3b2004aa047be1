package com.alibaba.android.user.contact.activities;

import com.pnf.dex2jar7;

import unnamed.DataCallback;
import unnamed.DisplayUtils;

/**
 * Result of deleting a shown friend request on the server: the entry at val$position leaves the
 * list through removeRequest, which may backfill; FriendRequestActivity$FriendRequestLoader$3$1
 * then closes the loading dialog and clears loading.
 */
final class FriendRequestActivity$FriendRequestLoader$3 implements DataCallback
{
  final FriendRequestActivity.FriendRequestLoader val$loader;
  final int val$position;

  FriendRequestActivity$FriendRequestLoader$3(FriendRequestActivity.FriendRequestLoader this$1, int position)
  {
    val$loader = this$1;
    val$position = position;
  }

  @Override
  public final void onDataReceived(Object o)
  {
    dex2jar7.b(dex2jar7.a() ? 1 : 0);
    FriendRequestActivity.FriendRequestLoader.removeRequest(val$loader, val$position, new FriendRequestActivity$FriendRequestLoader$3$1(this));
  }

  @Override
  public final void onProgress(Object o, int i)
  {
  }

  @Override
  public final void onException(String code, String reason)
  {
    dex2jar7.b(dex2jar7.a() ? 1 : 0);
    DisplayUtils.showError(code, reason);
    val$loader.this$0.dismissLoadingDialog();
    val$loader.loading = false;
  }
}
