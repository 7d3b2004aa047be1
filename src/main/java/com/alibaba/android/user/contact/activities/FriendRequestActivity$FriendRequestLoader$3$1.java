/*
 * Completion callback for an action run through the loader. Both success and failure dismiss the
 * activity's loading dialog and clear the loader's loading flag. Failure first shows the error
 * message, and progress reports are ignored.
 */
package com.alibaba.android.user.contact.activities;

import com.alibaba.wukong.Callback;
import com.pnf.dex2jar7;

import unnamed.DisplayUtils;

final class FriendRequestActivity$FriendRequestLoader$3$1 implements Callback
{
  final FriendRequestActivity$FriendRequestLoader$3 this$0;

  FriendRequestActivity$FriendRequestLoader$3$1(FriendRequestActivity$FriendRequestLoader$3 this$2)
  {
    this$0 = this$2;
  }

  @Override
  public final void onProgress(Object o, int i)
  {
  }

  @Override
  public final void onSuccess(Object o)
  {
    dex2jar7.b(dex2jar7.a() ? 1 : 0);
    this$0.val$loader.this$0.dismissLoadingDialog();
    this$0.val$loader.loading = false;
  }

  @Override
  public final void onException(String code, String reason)
  {
    dex2jar7.b(dex2jar7.a() ? 1 : 0);
    DisplayUtils.showError(code, reason);
    this$0.val$loader.this$0.dismissLoadingDialog();
    this$0.val$loader.loading = false;
  }
}
