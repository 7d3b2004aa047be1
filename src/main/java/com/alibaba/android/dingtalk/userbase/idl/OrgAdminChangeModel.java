/*
 * Holds a time and an org id, both Long, filled through decode: index 1 sets time and index 2 sets
 * orgId.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class OrgAdminChangeModel implements Marshal {
  
  @FieldId(value = 1)
  public Long time;
  
  @FieldId(value = 2)
  public Long orgId;
  
  private static transient IpChange $ipChange;

  @Override
  public void decode(int fieldIndex, Object value) {
    if (AndroidInstantRuntime.support($ipChange, "27485")) {
      $ipChange.ipc$dispatch("27485", new Object[]{this, fieldIndex, value});
    } else {
      // Both fields are boxed, so a field whose index never arrives stays null; an unknown index
      // is ignored without error.
      switch (fieldIndex) {
        case 1:
          time = (Long) value;
          break;
        case 2:
          orgId = (Long) value;
          break;
      }
    }
  }
}
