/*
 * Updates whether a group conversation shows history messages; decode stores the conversation id
 * for id 1 and showHistoryType for id 2.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public final class UpdateShowHistoryTypeModel implements com.selrovel.idl.Marshal {

  // Patch hook set by the instant-patch runtime.
  private static transient IpChange $ipChange;

  /** 会话id */
  @com.selrovel.idl.FieldId(1)
  public String conversationId;
  /** 是否显示群聊的HisMsg */
  @com.selrovel.idl.FieldId(2)
  public Integer showHistoryType;

  @Override
  public void decode(int i, Object value) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "7944")) {
      change.ipc$dispatch("7944", new Object[]{this, i, value});
      return;
    }

    // Ids are matched exactly, so decode(3, x) or any other unknown id changes nothing and returns
    // normally.
    switch (i) {
      case 1:
        this.conversationId = (String) value;
        break;
      case 2:
        this.showHistoryType = (Integer) value;
        break;
    }
  }
}
