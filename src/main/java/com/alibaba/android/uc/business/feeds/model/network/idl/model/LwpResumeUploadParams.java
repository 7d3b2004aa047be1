/*
 * Carries a resource id, a string map and a boxed use type; decode sets them by field numbers 1 to
 * 3, unless support sends the call to ipc$dispatch.
 */
package com.alibaba.android.uc.business.feeds.model.network.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.AppName;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

@AppName("DD")
public final class LwpResumeUploadParams implements Marshal {
  /**
   * Static, so this one reference is consulted by every instance's decode.
   */
  private static transient IpChange $ipChange;
  @FieldId(1)
  public String resource_id;
  @FieldId(2)
  public Map<String, String> param_map;
  @FieldId(3)
  public Integer use_type;

  @Override
  public void decode(int fieldId, Object value) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "86751")) {
      change.ipc$dispatch("86751", new Object[]{this, fieldId, value});
      return;
    }
    // Field numbers outside 1 to 3 match no case and change nothing.
    switch (fieldId) {
      case 1: resource_id = (String)value; break;
      case 2: param_map = (Map<String, String>)value; break;
      // A boxed Integer, so a null value is stored as null rather than failing on unboxing.
      case 3: use_type = (Integer)value; break;
    }
  }

}
