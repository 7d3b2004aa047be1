/*
 * Carries a ticket string and a Long expiry, filled through decode: index 1 sets ticket, index 2
 * sets expired, and any other index is ignored.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class LoginTicketModel implements Marshal {
  
  @FieldId(value = 1)
  public String ticket;
  
  @FieldId(value = 2)
  public Long expired;
  
  private static transient IpChange $ipChange;

  @Override
  public void decode(int fieldIndex, Object value) {
    // If support accepts $ipChange for this key, ipc$dispatch receives this, the index and the
    // value, and no field is set here.
    if (AndroidInstantRuntime.support($ipChange, "27266")) {
      $ipChange.ipc$dispatch("27266", new Object[]{this, fieldIndex, value});
    } else {
      switch (fieldIndex) {
        case 1:
          ticket = (String) value;
          break;
        case 2:
          expired = (Long) value;
          break;
      }
    }
  }
}
