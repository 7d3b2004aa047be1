/*
 * Holds one String field, deviceToken, which decode sets only for index 1. Every other index is
 * ignored.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public class LogoutModel implements Marshal {
  
  @FieldId(value = 1)
  public String deviceToken;
  
  private static transient IpChange $ipChange;

  @Override
  public void decode(int fieldIndex, Object value) {
    if (AndroidInstantRuntime.support($ipChange, "27371")) {
      $ipChange.ipc$dispatch("27371", new Object[]{this, fieldIndex, value});
    } else if (fieldIndex == 1) {
      deviceToken = (String) value;
    }
  }
}
