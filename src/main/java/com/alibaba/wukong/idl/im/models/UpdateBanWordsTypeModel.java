/*
 * Switches a conversation's mute mode and carries the system message that announces the change.
 * decode sets conversationId, banWordsType and sendMessageModel from ids 1 to 3.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public final class UpdateBanWordsTypeModel implements com.selrovel.idl.Marshal {

  // Patch hook set by the instant-patch runtime.
  private static transient IpChange $ipChange;

  /** 会话id */
  @com.selrovel.idl.FieldId(1)
  public String conversationId;
  /** 禁言模式（0:取消黑名单/白名单机制；1:打开黑名单机制；2:打开白名单机制） */
  @com.selrovel.idl.FieldId(2)
  public Integer banWordsType;
  /** system message */
  @com.selrovel.idl.FieldId(3)
  public SendMessageModel sendMessageModel;

  @Override
  public void decode(int i, Object value) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "7503")) {
      change.ipc$dispatch("7503", new Object[]{this, i, value});
      return;
    }

    switch (i) {
      case 1:
        this.conversationId = (String) value;
        break;
      case 2:
        // banWordsType is stored as received, so a value outside the documented range of 0 to 2 is
        // kept without any error.
        this.banWordsType = (Integer) value;
        break;
      case 3:
        // The nested value must already be a SendMessageModel; any other type throws
        // ClassCastException.
        this.sendMessageModel = (SendMessageModel) value;
        break;
    }
  }
}
