/*
 * Handles the reply after the row at position is to be removed from the shown requests. It fills
 * the gap with a request not yet shown when one arrives, then reports to the optional callback.
 * The reply's new entries go to pending, and one of them moves into requests. An empty reply just
 * removes the row. An error also removes the row, but the callback gets onException.
 */
package com.alibaba.android.user.contact.activities;

import com.alibaba.android.dingtalk.userbase.model.FriendRequestObject;
import com.alibaba.android.dingtalk.userbase.model.FriendRequestObjectList;
import com.alibaba.wukong.Callback;
import com.pnf.dex2jar7;

import java.util.ArrayList;

import unnamed.DataCallback;
import unnamed.DisplayUtils;

final class FriendRequestActivity$FriendRequestLoader$4 implements DataCallback
{
  final FriendRequestActivity.FriendRequestLoader val$loader;
  final Callback val$callback;
  final int val$position;

  FriendRequestActivity$FriendRequestLoader$4(FriendRequestActivity.FriendRequestLoader this$1, Callback callback, int position)
  {
    val$loader = this$1;
    val$callback = callback;
    val$position = position;
  }

  @Override
  public final void onDataReceived(Object o)
  {
    dex2jar7.b(dex2jar7.a() ? 1 : 0);
    FriendRequestObjectList list = (FriendRequestObjectList)o;
    // With no shown list there is nothing to update, so the callback is told the action failed.
    if (val$loader.requests == null)
    {
      if (val$callback != null)
        val$callback.onException(null, null);
    }
    else if ((list != null) && (list.friendRequestList != null) && (list.friendRequestList.size() != 0))
    {
      // The reply's cursor and has-more flag are kept in dataTime and cached for the loader to use
      // later.
      val$loader.dataTime = list.cursor;
      val$loader.cached = list.hasMore;
      val$loader.pending = new ArrayList<>();
      // collect only the received requests that are not shown yet
      nextRequest: for (FriendRequestObject request : list.friendRequestList)
      {
        // Duplicates are matched by uid. If requests hold uids 5 and 7 and the reply holds 7 and
        // 9, only 9 goes to pending. Null entries on either side are skipped.
        if (request != null)
        {
          for (FriendRequestObject shown : val$loader.requests)
          {
            if ((shown != null) && (shown.uid == request.uid))
              continue nextRequest;
          }
          val$loader.pending.add(request);
        }
      }
      // The range check keeps a stale position from throwing when the list has shrunk since the
      // row was chosen.
      if (val$position < val$loader.requests.size())
        val$loader.requests.remove(val$position);
      // The replacement is appended at the end, not placed at the removed index. With requests
      // [A,B,C], position 1 and pending [D,E], the list becomes [A,C,D] and E stays in pending.
      if (val$loader.pending.size() > 0)
        val$loader.requests.add(val$loader.pending.remove(0));
      val$loader.refreshItems();
      if (val$callback != null)
        val$callback.onSuccess(null);
    }
    else
    {
      // An empty reply still counts as success: the row is removed and no replacement is added.
      if (val$position < val$loader.requests.size())
      {
        val$loader.requests.remove(val$position);
        val$loader.refreshItems();
      }
      if (val$callback != null)
        val$callback.onSuccess(null);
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
    // The null check on requests is needed here, because this path does not test requests first
    // the way onDataReceived does.
    if ((val$loader.requests != null) && (val$position < val$loader.requests.size()))
    {
      val$loader.requests.remove(val$position);
      val$loader.refreshItems();
    }
    if (val$callback != null)
      val$callback.onException(null, null);
  }
}
