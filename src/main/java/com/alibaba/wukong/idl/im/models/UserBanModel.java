/*
 * Captures one member's mute state in a conversation: whether the member is on the whitelist or
 * the blacklist, the mute duration, and when each list entry was last changed. decode maps ids 1
 * to 7 onto these fields, one per call.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public final class UserBanModel implements com.selrovel.idl.Marshal {

  // Patch hook set by the instant-patch runtime.
  private static transient IpChange $ipChange;

  /** 会话id */
  @com.selrovel.idl.FieldId(1)
  public String conversationId;
  /** 人员openId */
  @com.selrovel.idl.FieldId(2)
  public Long openId;
  /** user in banWhitelist(0: 不在白名单内，1: 在白名单内) */
  @com.selrovel.idl.FieldId(3)
  public Integer inBanWhite;
  /** user in banBlacklist(0: 不在黑名单内，1: 在黑名单内) */
  @com.selrovel.idl.FieldId(4)
  public Integer inBanBlack;
  /** 禁言时间，单位是s */
  @com.selrovel.idl.FieldId(5)
  public Long banWordsTime;
  /** user optime inBanWhitelist */
  @com.selrovel.idl.FieldId(6)
  public Long banWhiteOptTime;
  /** user optime inBanBlacklist */
  @com.selrovel.idl.FieldId(7)
  public Long inBanBlackOptTime;

  @Override
  public void decode(int i, Object value) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "8074")) {
      change.ipc$dispatch("8074", new Object[]{this, i, value});
      return;
    }

    switch (i) {
      case 1:
        this.conversationId = (String) value;
        break;
      case 2:
        this.openId = (Long) value;
        break;
      case 3:
        // inBanWhite and inBanBlack are Integer flags, not booleans, so passing a Boolean here
        // throws ClassCastException.
        this.inBanWhite = (Integer) value;
        break;
      case 4:
        this.inBanBlack = (Integer) value;
        break;
      case 5:
        // The duration is in seconds, so 3600 here means one hour; the two opt-time fields that
        // follow carry no stated unit.
        this.banWordsTime = (Long) value;
        break;
      case 6:
        // Ids 6 and 7 are independent: setting the whitelist time does not touch the blacklist
        // time, and neither time is checked against its flag.
        this.banWhiteOptTime = (Long) value;
        break;
      case 7:
        this.inBanBlackOptTime = (Long) value;
        break;
    }
  }
}
