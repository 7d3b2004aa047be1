/*
 * Holds one item of an application as an Integer type code and a String body, which decode sets
 * for index 1 and index 2.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class OrgApplyItemModel implements Marshal {
  
  /**
   * 类型
   */
  @FieldId(value = 1)
  public Integer type;
  
  /**
   * 内容
   */
  @FieldId(value = 2)
  public String body;
  
  private static transient IpChange $ipChange;

  @Override
  public void decode(int fieldIndex, Object value) {
    if (AndroidInstantRuntime.support($ipChange, "27545")) {
      $ipChange.ipc$dispatch("27545", new Object[]{this, fieldIndex, value});
    } else {
      // The type is stored exactly as it arrives; no range of codes is checked here, so any
      // Integer, or null, is accepted.
      switch (fieldIndex) {
        case 1:
          type = (Integer) value;
          break;
        case 2:
          body = (String) value;
          break;
      }
    }
  }
}
