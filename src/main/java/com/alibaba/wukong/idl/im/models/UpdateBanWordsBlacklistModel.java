/*
 * Describes a mute blacklist change in one conversation: the affected member ids, whether they are
 * added or removed, the mute duration and an accompanying system message. decode fills these five
 * fields one per call from ids 1 to 5.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public final class UpdateBanWordsBlacklistModel implements com.selrovel.idl.Marshal {

  // Patch hook set by the instant-patch runtime.
  private static transient IpChange $ipChange;

  /** 会话id */
  @com.selrovel.idl.FieldId(1)
  public String conversationId;
  /** 人员openId */
  @com.selrovel.idl.FieldId(2)
  public List<Long> openIds;
  /** 操作类型(0: 移除禁言黑名单，1: 添加禁言黑名单) */
  @com.selrovel.idl.FieldId(3)
  public Integer type;
  /** 禁言时间，单位是s */
  @com.selrovel.idl.FieldId(4)
  public Long banWordsTime;
  /** system message */
  @com.selrovel.idl.FieldId(5)
  public SendMessageModel sendMessageModel;

  @Override
  public void decode(int i, Object value) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "7377")) {
      change.ipc$dispatch("7377", new Object[]{this, i, value});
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
        // decode stores type without checking it against the documented values 0 and 1.
        this.type = (Integer) value;
        break;
      case 4:
        // banWordsTime counts seconds, so a value of 600 means a ten-minute mute.
        this.banWordsTime = (Long) value;
        break;
      case 5:
        // The system message must arrive as a ready SendMessageModel instance, because decode only
        // casts it.
        this.sendMessageModel = (SendMessageModel) value;
        break;
    }
  }
}
