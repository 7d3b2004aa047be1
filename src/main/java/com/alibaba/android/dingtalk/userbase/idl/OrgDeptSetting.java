/*
 * Holds four Boolean options of a department, set through decode: index 1 sets groupCreated, 2
 * autoAddInGroup, 3 includeSubDeptInGroup and 4 isCcpParentDept.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class OrgDeptSetting implements Marshal {
  
  @FieldId(value = 1)
  public Boolean groupCreated;
  
  @FieldId(value = 2)
  public Boolean autoAddInGroup;
  
  @FieldId(value = 3)
  public Boolean includeSubDeptInGroup;
  
  @FieldId(value = 4)
  public Boolean isCcpParentDept;
  
  private static transient IpChange $ipChange;

  @Override
  public void decode(int fieldIndex, Object value) {
    if (AndroidInstantRuntime.support($ipChange, "27724")) {
      $ipChange.ipc$dispatch("27724", new Object[]{this, fieldIndex, value});
    } else {
      // A flag whose index never arrives stays null, and reading it into a primitive boolean would
      // throw NullPointerException, so null and false must be kept apart. Any other index is
      // ignored.
      switch (fieldIndex) {
        case 1:
          groupCreated = (Boolean) value;
          break;
        case 2:
          autoAddInGroup = (Boolean) value;
          break;
        case 3:
          includeSubDeptInGroup = (Boolean) value;
          break;
        case 4:
          isCcpParentDept = (Boolean) value;
          break;
      }
    }
  }
}
