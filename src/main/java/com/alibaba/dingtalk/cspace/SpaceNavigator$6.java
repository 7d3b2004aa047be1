/*
 * Receives the space id for an IM conversation and decides how to open it. A null id or an error
 * is reported to the optional listener and shown as an error toast. For a type 2 conversation it
 * caches the title, conversation id and the read-only and watermark flags. It then runs an owner
 * check whose result SpaceNavigator$6$1 uses to navigate. Any other conversation, including none,
 * is opened directly with no owner check.
 */
package com.alibaba.dingtalk.cspace;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.dingtalk.cspace.utils.ConversationUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.wukong.im.Conversation;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SpaceNavigator$6
  implements ApiEventListener<String>
{
  private static transient IpChange $ipChange;
  final ApiEventListener val$listener;
  final Conversation val$conversation;
  final Activity val$activity;
  final String val$folderId;
  /**
   * Used only on the direct navigation path; the owner-check path always passes 4 instead.
   */
  final int val$mode;
  
  SpaceNavigator$6(ApiEventListener listener, Conversation conversation, Activity activity, String folderId, int mode)
  {
    val$listener = listener;
    val$conversation = conversation;
    val$activity = activity;
    val$folderId = folderId;
    val$mode = mode;
  }
  
  @Override
  public void onException(String errorCode, String errorMessage)
  {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "12095")) {
      change.ipc$dispatch("12095", new Object[] { this, errorCode, errorMessage });
      return;
    }
    if (this.val$listener != null) {
      this.val$listener.onException(errorCode, errorMessage);
    }
    // The toast is shown even when a listener exists, after the error has been forwarded to it.
    AndTools.showErrorToast("2012", "data error");
  }
  
  @Override
  public void onDataReceived(String spaceId)
  {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "12050")) {
      change.ipc$dispatch("12050", new Object[] { this, spaceId });
      return;
    }
    // A null space id is reported as success with null data, not through onException, followed by
    // the same error toast.
    if (spaceId == null)
    {
      if (this.val$listener != null) {
        this.val$listener.onDataReceived(null);
      }
      AndTools.showErrorToast("2012", "data error");
      return;
    }
    // A null conversation falls through to the direct path below.
    if ((this.val$conversation != null) && (this.val$conversation.type() == 2))
    {
      SpaceNavigator.mCNameMap.put(spaceId, this.val$conversation.title());
      SpaceOrgCache.getInstance().putConversation(spaceId, this.val$conversation.conversationId());
      // The read-only and watermark flags are written only when an extension map exists; otherwise
      // neither cache entry is set.
      if (this.val$conversation.extension() != null)
      {
        // TextUtils.equals tolerates null, so doc_readonly "1" with watermark absent records
        // read-only true and watermark false.
        boolean bool2 = TextUtils.equals("1", this.val$conversation.extension("doc_readonly"));
        boolean bool1 = TextUtils.equals("1", this.val$conversation.extension("watermark"));
        SpaceOrgCache.getInstance().putReadOnlySpaceId(spaceId, bool2);
        SpaceOrgCache.getInstance().putWaterMarkSpaceId(spaceId, bool1);
      }
      // The owner-check listener is wrapped by the EventButler artifact's newCallback together
      // with the activity, and the wrapper, not SpaceNavigator$6$1 itself, goes to the check.
      ApiEventListener ownerCallback = ((EventButler)Doraemon.getArtifact("EVENTBUTLER")).newCallback(new SpaceNavigator$6$1(this, spaceId), ApiEventListener.class, this.val$activity);
      ConversationUtils.checkIsConversationOwner(this.val$activity, this.val$conversation.conversationId(), ownerCallback);
    }
    else
    {
      // The conversation may be null here; its id is cached only when non-empty.
      if ((this.val$conversation != null) && (!TextUtils.isEmpty(this.val$conversation.conversationId()))) {
        SpaceOrgCache.getInstance().putConversation(spaceId, this.val$conversation.conversationId());
      }
      // Without an owner check, both booleans before the folder id are false; the title is null
      // when there is no conversation.
      SpaceNavigator.navToSpace(this.val$activity, 0L, 1, spaceId, null, null, null, this.val$conversation != null ? this.val$conversation.title() : null, false, false, this.val$folderId, this.val$listener, this.val$mode, false, true, false, null, 0);
    }
  }
  
  @Override
  public void onProgress(Object progressData, int progress)
  {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "12108")) {
      // Progress updates are ignored unless dispatched.
      change.ipc$dispatch("12108", new Object[] { this, progressData, progress });
    }
  }
}
