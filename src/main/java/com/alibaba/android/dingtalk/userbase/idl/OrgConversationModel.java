/*
 * Holds a conversation's cid, its cname and an extension map from String to String, which decode
 * sets for indices 1 to 3.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class OrgConversationModel implements Marshal {
  
  @FieldId(value = 1)
  public String cid;
  
  @FieldId(value = 2)
  public String cname;
  
  @FieldId(value = 3)
  public Map<String, String> extension;
  
  private static transient IpChange $ipChange;

  @Override
  public void decode(int fieldIndex, Object value) {
    if (AndroidInstantRuntime.support($ipChange, "27613")) {
      $ipChange.ipc$dispatch("27613", new Object[]{this, fieldIndex, value});
    } else {
      switch (fieldIndex) {
        case 1:
          cid = (String) value;
          break;
        case 2:
          cname = (String) value;
          break;
        case 3:
          // The Map cast only checks that the value is a Map. A key or value that is not a String
          // fails later, when it is read as a String. The map is stored as given, so later changes
          // to it show through this field.
          extension = (Map<String, String>) value;
          break;
      }
    }
  }
}
