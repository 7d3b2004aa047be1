/*
 * Describes a mute whitelist change: which members of which conversation are added or removed,
 * plus a system message. decode takes ids 1 to 4, one field per call, and ignores any other id.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public final class UpdateBanWordsWhitelistModel implements com.selrovel.idl.Marshal {

  // Patch hook set by the instant-patch runtime.
  private static transient IpChange $ipChange;

  /** 会话id */
  @com.selrovel.idl.FieldId(1)
  public String conversationId;
  /** 人员openId */
  @com.selrovel.idl.FieldId(2)
  public List<Long> openIds;
  /** 操作类型(0: 移除白名单，1: 加入白名单) */
  @com.selrovel.idl.FieldId(3)
  public Integer type;
  /** system message */
  @com.selrovel.idl.FieldId(4)
  public SendMessageModel sendMessageModel;

  @Override
  public void decode(int i, Object value) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "7597")) {
      change.ipc$dispatch("7597", new Object[]{this, i, value});
      return;
    }

    switch (i) {
      case 1:
        this.conversationId = (String) value;
        break;
      case 2:
        this.openIds = (List<Long>) value;
        break;
      case 3:
        // Nothing here checks that type is 0 or 1, so code reading it must handle other values.
        this.type = (Integer) value;
        break;
      case 4:
        // This model has no duration field, unlike the blacklist model, so the system message sits
        // at id 4 here.
        this.sendMessageModel = (SendMessageModel) value;
        break;
    }
  }
}
