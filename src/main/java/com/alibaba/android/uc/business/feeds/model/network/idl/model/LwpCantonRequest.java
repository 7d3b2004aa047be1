/*
 * Carries one string map at field number 1, which decode writes; the class is not declared final,
 * so it can be subclassed.
 */
package com.alibaba.android.uc.business.feeds.model.network.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public  class LwpCantonRequest implements Marshal {
  private static transient IpChange $ipChange;
  @FieldId(1)
  public Map<String, String> paramMap;

  @Override
  public void decode(int fieldId, Object value) {
    IpChange change = $ipChange;
    // When support accepts this class's key, the call goes to ipc$dispatch and paramMap is left
    // untouched.
    if (AndroidInstantRuntime.support(change, "86746")) {
      change.ipc$dispatch("86746", new Object[]{this, fieldId, value});
      return;
    }
    switch (fieldId) {
      // Any other field number leaves paramMap unchanged, and a null value is stored as null.
      case 1: paramMap = (Map<String, String>)value; break;
    }
  }

}
