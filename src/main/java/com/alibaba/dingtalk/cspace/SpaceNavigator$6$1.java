/*
 * Completes navigation for SpaceNavigator$6 once the conversation-owner check answers. It reads
 * the activity, conversation title, folder id and listener from the enclosing object and calls
 * navToSpace with a fixed mode of 4. Success passes the owner result; failure passes false and
 * still navigates.
 */
package com.alibaba.dingtalk.cspace;

import android.app.Activity;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SpaceNavigator$6$1
  implements ApiEventListener<Boolean>
{
  private static transient IpChange $ipChange;
  /**
   * Enclosing listener; its conversation is non-null here because it creates this object only
   * after checking val$conversation != null.
   */
  final SpaceNavigator$6 this$0;
  final String val$spaceId;
  
  SpaceNavigator$6$1(SpaceNavigator$6 outer, String spaceId)
  {
    this$0 = outer;
    val$spaceId = spaceId;
  }
  
  @Override
  public void onException(String errorCode, String errorMessage)
  {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "11975")) {
      change.ipc$dispatch("11975", new Object[] { this, errorCode, errorMessage });
      return;
    }
    Activity activity = this.this$0.val$activity;
    String title = this.this$0.val$conversation.title();
    // Uses conversation id 0 and type 1 like the direct path in SpaceNavigator$6, but passes true
    // where that path passes false, and 4 where it passes val$mode.
    SpaceNavigator.navToSpace(activity, 0L, 1, this.val$spaceId, null, null, null, title, true, false, this.this$0.val$folderId, this.this$0.val$listener, 4, false, true, false, null, 0);
  }
  
  @Override
  public void onDataReceived(Boolean isOwner)
  {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "11920")) {
      change.ipc$dispatch("11920", new Object[] { this, isOwner });
      return;
    }
    // A null owner result is treated as false, giving the same call as the exception path.
    boolean bool = isOwner != null && isOwner;
    Activity activity = this.this$0.val$activity;
    String title = this.this$0.val$conversation.title();
    SpaceNavigator.navToSpace(activity, 0L, 1, this.val$spaceId, null, null, null, title, true, bool, this.this$0.val$folderId, this.this$0.val$listener, 4, false, true, false, null, 0);
  }
  
  @Override
  public void onProgress(Object progressData, int progress)
  {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "11994")) {
      // Progress is ignored unless dispatched.
      change.ipc$dispatch("11994", new Object[] { this, progressData, progress });
    }
  }
}
