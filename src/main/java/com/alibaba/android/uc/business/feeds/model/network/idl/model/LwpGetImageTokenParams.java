/*
 * Carries image_md_list, a string map, a file type string and a boxed use type. Decode fills them
 * by field numbers 1 to 4, or forwards the call to ipc$dispatch when support accepts this class's
 * key.
 */
package com.alibaba.android.uc.business.feeds.model.network.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.AppName;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

@AppName("DD")
public final class LwpGetImageTokenParams implements Marshal {
  private static transient IpChange $ipChange;
  @FieldId(1)
  public String image_md_list;
  @FieldId(2)
  public Map<String, String> param_map;
  @FieldId(3)
  public String file_type;
  @FieldId(4)
  public Integer use_type;

  @Override
  public void decode(int fieldId, Object value) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "86747")) {
      change.ipc$dispatch("86747", new Object[]{this, fieldId, value});
      return;
    }
    // Assignments depend only on fieldId, so the fields can be decoded in any order, and a
    // repeated number overwrites the earlier value.
    switch (fieldId) {
      case 1: image_md_list = (String)value; break;
      case 2: param_map = (Map<String, String>)value; break;
      case 3: file_type = (String)value; break;
      // use_type is a boxed Integer, so a null value is kept as null instead of failing on
      // unboxing.
      case 4: use_type = (Integer)value; break;
    }
  }

}
