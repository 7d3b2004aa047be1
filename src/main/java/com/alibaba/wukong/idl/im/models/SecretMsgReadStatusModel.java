/*
 * Pairs a message id with the receiver's read status for it; decode writes msgId for id 1 and
 * readStatus for id 2.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * readStatus for receiver.
 * 阅读状态(针对接收者)
 */
public final class SecretMsgReadStatusModel implements com.selrovel.idl.Marshal {

  // Patch hook set by the instant-patch runtime.
  private static transient IpChange $ipChange;

  /**
   * MessageId
   * 消息id
   */
  @com.selrovel.idl.FieldId(1)
  public Long msgId;
  /**
   * ReadStatus
   * 阅读状态
   */
  @com.selrovel.idl.FieldId(2)
  public Integer readStatus;

  @Override
  public void decode(int i, Object value) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "6472")) {
      change.ipc$dispatch("6472", new Object[]{this, i, value});
      return;
    }

    // Each call sets at most one field, so a full object needs one decode call per id, and
    // repeating an id overwrites the earlier value.
    switch (i) {
      case 1:
        this.msgId = (Long) value;
        break;
      case 2:
        this.readStatus = (Integer) value;
        break;
    }
  }
}
