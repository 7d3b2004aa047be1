/*
 * Holds a time, an org id and a count of pushed authorizations, which decode sets for indices 1 to
 * 3.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class OrgAuthChangeModel implements Marshal {
  
  @FieldId(value = 1)
  public Long time;
  
  @FieldId(value = 2)
  public Long orgId;
  
  /**
   * 推送的授权数目
   */
  @FieldId(value = 3)
  public Integer count;
  
  private static transient IpChange $ipChange;

  @Override
  public void decode(int fieldIndex, Object value) {
    if (AndroidInstantRuntime.support($ipChange, "27595")) {
      $ipChange.ipc$dispatch("27595", new Object[]{this, fieldIndex, value});
    } else {
      // count is an Integer, so index 3 must carry an Integer; a Long there throws
      // ClassCastException. Unknown indices are ignored.
      switch (fieldIndex) {
        case 1:
          time = (Long) value;
          break;
        case 2:
          orgId = (Long) value;
          break;
        case 3:
          count = (Integer) value;
          break;
      }
    }
  }
}
