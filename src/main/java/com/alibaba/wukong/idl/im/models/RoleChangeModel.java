/*
 * Describes a role change in a conversation: which member ids now hold which role. decode sets
 * conversationId, openIds or role from ids 1 to 3 and ignores any other id.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

/**
 * 角色信息
 */
public final class RoleChangeModel implements com.selrovel.idl.Marshal {

  // Patch hook set by the instant-patch runtime.
  private static transient IpChange $ipChange;

  /** 会话id */
  @com.selrovel.idl.FieldId(1)
  public String conversationId;
  /** 成员id */
  @com.selrovel.idl.FieldId(2)
  public List<Long> openIds;
  /** 角色id */
  @com.selrovel.idl.FieldId(3)
  public Integer role;

  @Override
  public void decode(int i, Object value) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "6195")) {
      change.ipc$dispatch("6195", new Object[]{this, i, value});
      return;
    }

    switch (i) {
      case 1:
        this.conversationId = (String) value;
        break;
      case 2:
        // A null value simply clears the field, because casting null never fails; a non-null value
        // of another type throws ClassCastException.
        this.openIds = (List<Long>) value;
        break;
      case 3:
        this.role = (Integer) value;
        break;
    }
  }
}
