/*
 * Reports the outcome of sending a message: the server message id, the creation time, the
 * sender-side unread status and the ack uuid. decode assigns one of these four fields per call,
 * keyed by ids 1 to 4.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 消息发送结果
 */
public final class SendResultModel implements com.selrovel.idl.Marshal {

  // Patch hook set by the instant-patch runtime.
  private static transient IpChange $ipChange;

  /** 消息ID */
  @com.selrovel.idl.FieldId(1)
  public Long messageId;
  /** 消息发送时间 */
  @com.selrovel.idl.FieldId(2)
  public Long createdAt;
  /** 未读信息 */
  @com.selrovel.idl.FieldId(3)
  public SenderMessageStatusModel model;
  /** 消息ACK的标识 */
  @com.selrovel.idl.FieldId(4)
  public String uuid;

  @Override
  public void decode(int i, Object value) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "6786")) {
      change.ipc$dispatch("6786", new Object[]{this, i, value});
      return;
    }

    switch (i) {
      case 1:
        this.messageId = (Long) value;
        break;
      case 2:
        this.createdAt = (Long) value;
        break;
      case 3:
        // decode keeps the given SenderMessageStatusModel reference as the field value and does
        // not copy it.
        this.model = (SenderMessageStatusModel) value;
        break;
      case 4:
        this.uuid = (String) value;
        break;
    }
  }
}
