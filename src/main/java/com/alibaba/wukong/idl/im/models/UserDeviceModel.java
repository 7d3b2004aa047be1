/*
 * Reports a device event for a user: the device type, and whether the user logged in or out, both
 * set by decode from ids 1 and 2.
 */
package com.alibaba.wukong.idl.im.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public final class UserDeviceModel implements com.selrovel.idl.Marshal {

  // Patch hook set by the instant-patch runtime.
  private static transient IpChange $ipChange;

  /** 设备类型 */
  @com.selrovel.idl.FieldId(1)
  public Integer deviceType;
  /** 登录/退出 */
  @com.selrovel.idl.FieldId(2)
  public Integer status;

  @Override
  public void decode(int i, Object value) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "8171")) {
      change.ipc$dispatch("8171", new Object[]{this, i, value});
      return;
    }

    // Neither value is validated; each is stored as the Integer received, or as null.
    switch (i) {
      case 1:
        this.deviceType = (Integer) value;
        break;
      case 2:
        this.status = (Integer) value;
        break;
    }
  }
}
