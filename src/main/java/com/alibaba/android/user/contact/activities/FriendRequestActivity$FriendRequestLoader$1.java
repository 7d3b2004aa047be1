/*
 * First step of a load. On success it saves the returned list as requests together with the
 * captured time, empties pending and marks the data cached. It then always fetches 20 entries
 * starting at that same time value, with FriendRequestActivity$FriendRequestLoader$1$1 as the
 * callback. On failure it shows the error, calls access$15300 and clears loading, so no second
 * fetch happens.
 */
package com.alibaba.android.user.contact.activities;

import com.alibaba.android.dingtalk.userbase.model.FriendRequestObjectList;
import com.pnf.dex2jar7;

import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.CallbackFactory;
import unnamed.FriendRequestService;

final class FriendRequestActivity$FriendRequestLoader$1 implements DataCallback
{
  final FriendRequestActivity.FriendRequestLoader this$1;
  /**
   * Time value captured by the caller. It is stored as dataTime on success and is the cursor of
   * the follow-up fetch.
   */
  final long val$getDataTime;

  FriendRequestActivity$FriendRequestLoader$1(FriendRequestActivity.FriendRequestLoader this$1, long getDataTime)
  {
    this.this$1 = this$1;
    val$getDataTime = getDataTime;
  }

  @Override
  public final void onDataReceived(Object o)
  {
    dex2jar7.b(dex2jar7.a() ? 1 : 0);
    FriendRequestObjectList list = (FriendRequestObjectList)o;
    if ((list != null) && (list.friendRequestList != null))
    {
      this$1.requests = list.friendRequestList;
      this$1.dataTime = val$getDataTime;
      this$1.pending = null;
      this$1.cached = true;
    }
    // Runs even when the reply was null, so the second fetch still happens. Loading stays true
    // until that fetch's callback finishes.
    FriendRequestService.getInstance().getFriendRequestList(val$getDataTime, 20, CallbackFactory.wrap(new FriendRequestActivity$FriendRequestLoader$1$1(this), DataCallback.class, this$1.this$0));
  }

  @Override
  public final void onProgress(Object id, int progress)
  {
  }

  @Override
  public final void onException(String code, String reason)
  {
    dex2jar7.b(dex2jar7.a() ? 1 : 0);
    DisplayUtils.showError(code, reason);
    FriendRequestActivity.access$15300(this$1.this$0);
    this$1.loading = false;
  }
}
