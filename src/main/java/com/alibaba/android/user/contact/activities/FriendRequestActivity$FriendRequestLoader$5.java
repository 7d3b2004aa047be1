/*
 * Callback for an operation on the entry at position in pageRequests. On success it removes that
 * entry, if the index is still in range, and rebuilds the items. On failure it shows the error and
 * leaves the list as it is. Both outcomes dismiss the activity's loading dialog and clear the
 * loader's loading flag.
 */
package com.alibaba.android.user.contact.activities;

import com.pnf.dex2jar7;

import unnamed.DataCallback;
import unnamed.DisplayUtils;

final class FriendRequestActivity$FriendRequestLoader$5 implements DataCallback
{
  final FriendRequestActivity.FriendRequestLoader val$loader;
  final int val$position;

  FriendRequestActivity$FriendRequestLoader$5(FriendRequestActivity.FriendRequestLoader this$1, int position)
  {
    val$loader = this$1;
    val$position = position;
  }

  @Override
  public final void onDataReceived(Object o)
  {
    dex2jar7.b(dex2jar7.a() ? 1 : 0);
    // With no page loaded there is nothing to remove, so only the dialog and the flag are reset.
    if (val$loader.pageRequests == null)
    {
      val$loader.this$0.dismissLoadingDialog();
      val$loader.loading = false;
    }
    else
    {
      // The range check avoids an IndexOutOfBoundsException if the list changed in the meantime.
      // Items are rebuilt only when an entry was actually removed.
      if (val$position < val$loader.pageRequests.size())
      {
        val$loader.pageRequests.remove(val$position);
        val$loader.refreshItems();
      }
      val$loader.this$0.dismissLoadingDialog();
      val$loader.loading = false;
    }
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
