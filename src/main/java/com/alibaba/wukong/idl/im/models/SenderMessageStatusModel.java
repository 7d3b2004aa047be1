/*
 * Gives the sender's view of a message's read state: how many recipients have not read it out of
 * the total. decode sets unReadCount for id 1 and totalCount for id 2.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 消息状态(针对发送者).
 */
public final class SenderMessageStatusModel implements com.selrovel.idl.Marshal {

  // Patch hook set by the instant-patch runtime.
  private static transient IpChange $ipChange;

  /** 未读人数 */
  @com.selrovel.idl.FieldId(1)
  public Integer unReadCount;
  /** 总人数 */
  @com.selrovel.idl.FieldId(2)
  public Integer totalCount;

  @Override
  public void decode(int i, Object value) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "6892")) {
      change.ipc$dispatch("6892", new Object[]{this, i, value});
      return;
    }

    // Both counts stay null until their id is decoded, so any code reading them must handle a
    // missing count.
    switch (i) {
      case 1:
        this.unReadCount = (Integer) value;
        break;
      case 2:
        this.totalCount = (Integer) value;
        break;
    }
  }
}
