/*
 * Links one member, given as an OpenIdExModel, to that member's read status; decode sets openIdEx
 * for id 1 and status for id 2.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * 读状态信息
 */
public final class UnReadMemberModel implements com.selrovel.idl.Marshal {

  // Patch hook set by the instant-patch runtime.
  private static transient IpChange $ipChange;

  /** 成员 */
  @com.selrovel.idl.FieldId(1)
  public OpenIdExModel openIdEx;
  /** 读状态 */
  @com.selrovel.idl.FieldId(2)
  public Integer status;

  @Override
  public void decode(int i, Object value) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "7101")) {
      change.ipc$dispatch("7101", new Object[]{this, i, value});
      return;
    }

    // Ids other than 1 and 2 fall through the switch and leave both fields as they were.
    switch (i) {
      case 1:
        this.openIdEx = (OpenIdExModel) value;
        break;
      case 2:
        this.status = (Integer) value;
        break;
    }
  }
}
