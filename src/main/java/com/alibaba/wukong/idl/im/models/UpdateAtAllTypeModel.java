/*
 * Updates a conversation's at-all flag: decode stores the conversation id from id 1 and the
 * atAllType value from id 2.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public final class UpdateAtAllTypeModel implements com.selrovel.idl.Marshal {

  // Patch hook set by the instant-patch runtime.
  private static transient IpChange $ipChange;

  /** 会话id */
  @com.selrovel.idl.FieldId(1)
  public String conversationId;
  /** 是否是有at所有人的标识 */
  @com.selrovel.idl.FieldId(2)
  public Integer atAllType;

  @Override
  public void decode(int i, Object value) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "7175")) {
      change.ipc$dispatch("7175", new Object[]{this, i, value});
      return;
    }

    // A value of the wrong boxed type, such as a Long for id 2, throws ClassCastException before
    // the assignment, so the field keeps its old value.
    switch (i) {
      case 1:
        this.conversationId = (String) value;
        break;
      case 2:
        this.atAllType = (Integer) value;
        break;
    }
  }
}
