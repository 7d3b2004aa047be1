/*
 * Loads the next page of friend requests when the user stops scrolling at the bottom of the list.
 * onScroll stores the latest first, visible and total counts in fields. onScrollStateChanged reads
 * those fields once the state becomes idle (0). If the activity's loader is not already loading
 * and has more, it marks the loader loading and asks for 20 entries from the loader's cursor.
 * FriendRequestActivity$FriendRequestLoader$2 handles the reply.
 */
package com.alibaba.android.user.contact.activities;

import android.widget.AbsListView;

import com.pnf.dex2jar7;

import unnamed.FriendRequestService;
import unnamed.CallbackFactory;
import unnamed.DataCallback;

final class FriendRequestActivity$1 implements AbsListView.OnScrollListener
{
  private int firstVisibleItem;
  private int visibleItemCount;
  private int totalItemCount;
  final FriendRequestActivity this$0;

  FriendRequestActivity$1(FriendRequestActivity this$0)
  {
    this.this$0 = this$0;
  }

  @Override
  public final void onScrollStateChanged(AbsListView absListView, int scrollState)
  {
    dex2jar7.b(dex2jar7.a() ? 1 : 0);
    if (scrollState == 0)
    {
      // Example: first 10 plus 8 visible gives 18, equal to a total of 18, so the bottom is
      // showing. The firstVisibleItem != 0 test excludes a list that still shows its first row,
      // such as one that fits on screen.
      int lastVisibleItemIndex = this.firstVisibleItem + this.visibleItemCount;
      // load the next page once the list has been scrolled to its end
      if ((this.visibleItemCount > 0) && (lastVisibleItemIndex == this.totalItemCount) && (this.firstVisibleItem != 0) && (this$0.friendRequestLoader != null))
      {
        FriendRequestActivity.FriendRequestLoader loader = this$0.friendRequestLoader;
        if ((!loader.loading) && (loader.hasMore))
        {
          // Set before the request so that further idle events while it is in flight start no
          // second fetch. The callback clears it on both success and failure.
          loader.loading = true;
          FriendRequestService.getInstance().getFriendRequestList(loader.cursor, 20, CallbackFactory.wrap(new FriendRequestActivity$FriendRequestLoader$2(loader), DataCallback.class, loader.this$0));
        }
      }
    }
  }

  @Override
  public final void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
  {
    this.firstVisibleItem = firstVisibleItem;
    this.visibleItemCount = visibleItemCount;
    this.totalItemCount = totalItemCount;
  }
}
