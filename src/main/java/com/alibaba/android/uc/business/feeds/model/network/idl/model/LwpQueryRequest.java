/*
 * Carries an adcode string and a string map, set by decode from field numbers 1 and 2; the class
 * is not final and can be subclassed.
 */
package com.alibaba.android.uc.business.feeds.model.network.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public class LwpQueryRequest implements Marshal {
  private static transient IpChange $ipChange;
  @FieldId(1)
  public String adcode;
  @FieldId(2)
  public Map<String, String> paramMap;

  @Override
  public void decode(int fieldId, Object value) {
    IpChange change = $ipChange;
    // If support returns true, ipc$dispatch handles the call and neither field is assigned here.
    if (AndroidInstantRuntime.support(change, "86750")) {
      change.ipc$dispatch("86750", new Object[]{this, fieldId, value});
      return;
    }
    switch (fieldId) {
      case 1: adcode = (String)value; break;
      case 2: paramMap = (Map<String, String>)value; break;
    }
  }

}
