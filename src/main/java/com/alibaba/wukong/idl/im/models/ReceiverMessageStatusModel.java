/*
 * Holds a receiver's read status for one message, which decode fills by mapping field id 1 to
 * readStatus.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * MessageStatus for receiver.
 * 消息状态(针对接收者)
 */
public final class ReceiverMessageStatusModel implements com.selrovel.idl.Marshal {

  // Patch hook set by the instant-patch runtime.
  private static transient IpChange $ipChange;

  /**
   * ReadStatus
   * 阅读状态
   */
  @com.selrovel.idl.FieldId(1)
  public Integer readStatus;

  @Override
  public void decode(int i, Object value) {
    IpChange change = $ipChange;
    // When the hook reports that it supports this method, the call and its arguments go to the
    // hook and the switch below never runs.
    if (AndroidInstantRuntime.support(change, "6027")) {
      change.ipc$dispatch("6027", new Object[]{this, i, value});
      return;
    }

    switch (i) {
      case 1:
        this.readStatus = (Integer) value;
        break;
    }
  }
}
