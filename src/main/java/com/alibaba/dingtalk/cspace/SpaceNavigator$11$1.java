/*
 * Listens for the result of a conversation-owner check and then opens the space whose id was given
 * to the constructor. All navigation arguments except the space id and the owner flag come from
 * the enclosing SpaceNavigator$11. Success and failure make the same SpaceNavigator.navToSpace
 * call; only the owner flag differs, and it is false on failure.
 */
package com.alibaba.dingtalk.cspace;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SpaceNavigator$11$1
  implements ApiEventListener<Boolean>
{
  private static transient IpChange $ipChange;
  /**
   * Enclosing listener whose fields supply the context, conversation, listener and the other
   * navToSpace arguments.
   */
  final SpaceNavigator$11 this$0;
  final String val$spaceId;
  
  SpaceNavigator$11$1(SpaceNavigator$11 outer, String spaceId)
  {
    this$0 = outer;
    val$spaceId = spaceId;
  }
  
  @Override
  public void onException(String errorCode, String errorMessage)
  {
    // instant-run patch hook
    IpChange change = $ipChange;
    // When the runtime reports a replacement for this method, the receiver and arguments are
    // forwarded to it and the body below is skipped.
    if (AndroidInstantRuntime.support(change, "6188")) {
      change.ipc$dispatch("6188", new Object[] { this, errorCode, errorMessage });
      return;
    }
    SpaceNavigator$11 outer = this.this$0;
    // A failed owner check does not abort; the space still opens, with false passed as the owner
    // flag (the argument after true).
    SpaceNavigator.navToSpace(outer.val$context, outer.val$conversationId, outer.val$type, this.val$spaceId, null, outer.val$name, outer.val$files, outer.val$title, true, false, outer.val$listener, 3, false, outer.val$flag, outer.val$sendParam, outer.val$extraList);
  }
  
  @Override
  public void onDataReceived(Boolean isOwner)
  {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "6158")) {
      change.ipc$dispatch("6158", new Object[] { this, isOwner });
      return;
    }
    // A null Boolean counts as not owner, so a null result produces exactly the same call as
    // onException.
    boolean bool = isOwner != null && isOwner;
    SpaceNavigator$11 outer = this.this$0;
    SpaceNavigator.navToSpace(outer.val$context, outer.val$conversationId, outer.val$type, this.val$spaceId, null, outer.val$name, outer.val$files, outer.val$title, true, bool, outer.val$listener, 3, false, outer.val$flag, outer.val$sendParam, outer.val$extraList);
  }
  
  @Override
  public void onProgress(Object progressData, int progress)
  {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "6250")) {
      // Progress has no behaviour of its own; without a dispatch it does nothing.
      change.ipc$dispatch("6250", new Object[] { this, progressData, progress });
    }
  }
}
