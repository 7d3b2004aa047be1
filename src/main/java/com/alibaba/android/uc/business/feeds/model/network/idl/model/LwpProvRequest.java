/*
 * Carries an adcode string and a string map; decode assigns them by field numbers 1 and 2,
 * matching their @FieldId annotations.
 */
package com.alibaba.android.uc.business.feeds.model.network.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class LwpProvRequest implements Marshal {
  private static transient IpChange $ipChange;
  @FieldId(1)
  public String adcode;
  @FieldId(2)
  public Map<String, String> paramMap;

  @Override
  public void decode(int fieldId, Object value) {
    IpChange change = $ipChange;
    // When support accepts the key, ipc$dispatch receives this instance and the arguments, and the
    // switch is skipped.
    if (AndroidInstantRuntime.support(change, "86749")) {
      change.ipc$dispatch("86749", new Object[]{this, fieldId, value});
      return;
    }
    switch (fieldId) {
      case 1: adcode = (String)value; break;
      case 2: paramMap = (Map<String, String>)value; break;
    }
  }

}
