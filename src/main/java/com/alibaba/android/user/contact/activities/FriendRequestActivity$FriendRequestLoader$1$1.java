/*
 * Handles the first page fetched right after the cached list is stored. It saves the page, cursor
 * and has-more flag on the loader and rebuilds the items. It then picks an activity state:
 * access$15000 when items exist and more remain, access$15100 when items exist and none remain,
 * and access$15200 when there are no items. Errors show a message and call access$15300. Both
 * paths end by clearing the loader's loading flag.
 */
package com.alibaba.android.user.contact.activities;

import com.alibaba.android.dingtalk.userbase.model.FriendRequestObjectList;
import com.pnf.dex2jar7;

import unnamed.DataCallback;
import unnamed.DisplayUtils;

final class FriendRequestActivity$FriendRequestLoader$1$1 implements DataCallback
{
  final FriendRequestActivity$FriendRequestLoader$1 this$2;

  FriendRequestActivity$FriendRequestLoader$1$1(FriendRequestActivity$FriendRequestLoader$1 this$2)
  {
    this.this$2 = this$2;
  }

  @Override
  public final void onDataReceived(Object o)
  {
    dex2jar7.b(dex2jar7.a() ? 1 : 0);
    FriendRequestObjectList list = (FriendRequestObjectList)o;
    // A null list or null page leaves the previous page, cursor and has-more flag untouched. The
    // items are still rebuilt below.
    if ((list != null) && (list.friendRequestList != null))
    {
      this$2.this$1.pageRequests = list.friendRequestList;
      this$2.this$1.cursor = list.cursor;
      this$2.this$1.hasMore = list.hasMore;
    }
    this$2.this$1.refreshItems();
    if (this$2.this$1.items.size() > 0)
    {
      if (this$2.this$1.hasMore)
        FriendRequestActivity.access$15000(this$2.this$1.this$0);
      else
        FriendRequestActivity.access$15100(this$2.this$1.this$0);
    }
    else
    {
      FriendRequestActivity.access$15200(this$2.this$1.this$0);
    }
    // Cleared last, so the scroll listener cannot start a next-page load while this result is
    // still being applied.
    this$2.this$1.loading = false;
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
    FriendRequestActivity.access$15300(this$2.this$1.this$0);
    this$2.this$1.loading = false;
  }
}
