/*
 * Bundles the lists a client receives on reconnect: messages, single-chat and group read receipts,
 * conversation and tag notices, private-conversation data and message notices. decode stores each
 * incoming list in the field whose FieldId matches the given id. The object is therefore built up
 * over several decode calls, one per id.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public final class ReconnectMessageModel implements com.selrovel.idl.Marshal {

  // Patch hook set by the instant-patch runtime.
  private static transient IpChange $ipChange;

  /** messageList */
  @com.selrovel.idl.FieldId(1)
  public List<MessageModel> messageList;
  /** 单聊收到的回执 */
  @com.selrovel.idl.FieldId(2)
  public List<DeliveryMessageStatusModel> readList;
  @com.selrovel.idl.FieldId(3)
  public List<ConversationNotificationModel> conversationList;
  /** tagList */
  @com.selrovel.idl.FieldId(4)
  public List<MessageTagNoticeModel> messageTagList;
  /** 群聊收到的回执 */
  @com.selrovel.idl.FieldId(5)
  public List<MessageReadStatusListModel> readStatusList;
  /** conversationPrivateList */
  @com.selrovel.idl.FieldId(6)
  public List<ConversationPrivateModel> conversationPrivateList;
  /**
   * Id 7 is not assigned, so decode ignores any value sent under id 7.
   */
  @com.selrovel.idl.FieldId(8)
  public List<MessageNoticeModel> msgNoticeList;

  @Override
  public void decode(int i, Object value) {
    IpChange change = $ipChange;
    // A hook that supports this method takes over the whole call and returns early; otherwise the
    // switch assigns the field.
    if (AndroidInstantRuntime.support(change, "6104")) {
      change.ipc$dispatch("6104", new Object[]{this, i, value});
      return;
    }

    switch (i) {
      case 1:
        // The List casts are unchecked, so an element of the wrong type shows up only later, as a
        // ClassCastException when that element is read.
        this.messageList = (List<MessageModel>) value;
        break;
      case 2:
        this.readList = (List<DeliveryMessageStatusModel>) value;
        break;
      case 3:
        this.conversationList = (List<ConversationNotificationModel>) value;
        break;
      case 4:
        this.messageTagList = (List<MessageTagNoticeModel>) value;
        break;
      case 5:
        this.readStatusList = (List<MessageReadStatusListModel>) value;
        break;
      case 6:
        this.conversationPrivateList = (List<ConversationPrivateModel>) value;
        break;
      case 8:
        this.msgNoticeList = (List<MessageNoticeModel>) value;
        break;
    }
  }
}
