/*
 * Handles the space id returned for an organisation conversation, records details about it and
 * then starts an owner check before navigation. onDataReceived stores the conversation name in
 * SpaceNavigator.mCNameMap and the conversation id in SpaceOrgCache. It also marks the id as a
 * shared conversation when the model's extension says so, then hands over to SpaceNavigator$11$1.
 * That class performs the navigation whatever the owner check returns. The caches are written
 * before the check starts, and errors go only to the optional listener.
 */
package com.alibaba.dingtalk.cspace;

import android.content.Context;

import com.alibaba.android.dingtalk.userbase.idl.OrgConversationModel;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.dingtalk.cspace.utils.ConversationUtils;
import com.alibaba.dingtalk.cspacebase.model.SpaceFileSendParam;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.Map;

public class SpaceNavigator$11
  implements ApiEventListener<String>
{
  private static transient IpChange $ipChange;
  /**
   * Supplies cname, cid and extension; the remaining fields are stored only so SpaceNavigator$11$1
   * can pass them on unchanged to navToSpace.
   */
  final OrgConversationModel val$model;
  final Context val$context;
  final long val$conversationId;
  final int val$type;
  final String val$name;
  final ArrayList val$files;
  final String val$title;
  final ApiEventListener val$listener;
  final boolean val$flag;
  final SpaceFileSendParam val$sendParam;
  final ArrayList val$extraList;
  
  SpaceNavigator$11(OrgConversationModel model, Context context, long conversationId, int type, String name, ArrayList files, String title, ApiEventListener listener, boolean flag, SpaceFileSendParam sendParam, ArrayList extraList)
  {
    val$model = model;
    val$context = context;
    val$conversationId = conversationId;
    val$type = type;
    val$name = name;
    val$files = files;
    val$title = title;
    val$listener = listener;
    val$flag = flag;
    val$sendParam = sendParam;
    val$extraList = extraList;
  }
  
  @Override
  public void onException(String errorCode, String errorMessage)
  {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "6426")) {
      change.ipc$dispatch("6426", new Object[] { this, errorCode, errorMessage });
      return;
    }
    ApiEventListener listener = this.val$listener;
    // The listener is optional; when it is null the error is dropped and no navigation happens.
    if (listener != null) {
      listener.onException(errorCode, errorMessage);
    }
  }
  
  @Override
  public void onDataReceived(String spaceId)
  {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "6332")) {
      change.ipc$dispatch("6332", new Object[] { this, spaceId });
      return;
    }
    // The space id is not checked for null before being used as a key in both caches.
    SpaceNavigator.mCNameMap.put(spaceId, this.val$model.cname);
    SpaceOrgCache.getInstance().putConversation(spaceId, this.val$model.cid);
    Map<String, String> extension = this.val$model.extension;
    // Only the exact value "1" records a share conversation; a null extension map, a missing key
    // or any other value such as "0" skips it.
    if ((extension != null) && (extension.containsKey("x-co-folder")) && ("1".equals(this.val$model.extension.get("x-co-folder")))) {
      SpaceOrgCache.getInstance().putShareConversation(spaceId, this.val$model.cid);
    }
    // The inner listener gets this object and the space id so it can read every stored field;
    // navigation continues from there on both outcomes.
    ConversationUtils.checkIsConversationOwner(this.val$context, this.val$model.cid, new SpaceNavigator$11$1(this, spaceId));
  }
  
  @Override
  public void onProgress(Object progressData, int progress)
  {
    IpChange change = $ipChange;
    // Progress updates are ignored unless dispatched.
    if (AndroidInstantRuntime.support(change, "6510")) {
      change.ipc$dispatch("6510", new Object[] { this, progressData, progress });
    }
  }
}
