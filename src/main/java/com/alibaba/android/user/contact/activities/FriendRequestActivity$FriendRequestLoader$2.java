/*
 * Callback for next-page loads started by the scroll listener. It appends the received page to
 * pageRequests, or uses the page as the list when none exists yet. It then updates the cursor and
 * has-more flag, rebuilds the items, and calls access$15000 or access$15100 depending on whether
 * more remain.
 */
package com.alibaba.android.user.contact.activities;

import com.alibaba.android.dingtalk.userbase.model.FriendRequestObjectList;
import com.pnf.dex2jar7;

import unnamed.DataCallback;
import unnamed.DisplayUtils;

final class FriendRequestActivity$FriendRequestLoader$2 implements DataCallback
{
  final FriendRequestActivity.FriendRequestLoader val$loader;

  FriendRequestActivity$FriendRequestLoader$2(FriendRequestActivity.FriendRequestLoader this$1)
  {
    val$loader = this$1;
  }

  @Override
  public final void onDataReceived(Object o)
  {
    dex2jar7.b(dex2jar7.a() ? 1 : 0);
    FriendRequestObjectList list = (FriendRequestObjectList)o;
    if ((list != null) && (list.friendRequestList != null))
    {
      if (val$loader.pageRequests != null)
        val$loader.pageRequests.addAll(list.friendRequestList);
      else
        val$loader.pageRequests = list.friendRequestList;
      val$loader.cursor = list.cursor;
      val$loader.hasMore = list.hasMore;
    }
    else
    {
      // A null reply counts as the end of the data, so later scrolls will not request again.
      val$loader.hasMore = false;
    }
    val$loader.refreshItems();
    if (val$loader.hasMore)
      FriendRequestActivity.access$15000(val$loader.this$0);
    else
      FriendRequestActivity.access$15100(val$loader.this$0);
    val$loader.loading = false;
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
    // Unlike a null reply, an error keeps hasMore and the cursor, so a later scroll to the bottom
    // retries the same page.
    val$loader.loading = false;
  }
}
