/*
 * Carries one member's role assignment with an optional string map of extra values. decode maps id
 * 1 to openId, 2 to role and 3 to extension, and any other id leaves the object unchanged.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Map;

/**
 * 设置角色信息
 */
public final class RoleModel implements com.selrovel.idl.Marshal {

  // Patch hook set by the instant-patch runtime.
  private static transient IpChange $ipChange;

  /** 角色成员id */
  @com.selrovel.idl.FieldId(1)
  public Long openId;
  /** 角色id */
  @com.selrovel.idl.FieldId(2)
  public Integer role;
  /** 预留字段 */
  @com.selrovel.idl.FieldId(3)
  public Map<String, String> extension;

  @Override
  public void decode(int i, Object value) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "6255")) {
      change.ipc$dispatch("6255", new Object[]{this, i, value});
      return;
    }

    switch (i) {
      case 1:
        this.openId = (Long) value;
        break;
      case 2:
        this.role = (Integer) value;
        break;
      case 3:
        // The Map cast is unchecked, so non-String keys or values go unnoticed until they are
        // read.
        this.extension = (Map<String, String>) value;
        break;
    }
  }
}
