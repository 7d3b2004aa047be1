/*
 * Request holding one appkey, which `decode` sets for field number 1. The switch has no default,
 * so other numbers fall out without effect.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class QueryAuthRequest implements Marshal {
  private static transient IpChange $ipChange;
  @FieldId(1) public String appkey;

  @Override public void decode(int i, Object o) {
    IpChange change = $ipChange;
    if (AndroidInstantRuntime.support(change, "58512")) {
      change.ipc$dispatch("58512", new Object[]{this, i, o});
      return;
    }
    switch (i) {
      case 1:
        appkey =(String)o;
        break;
    }
  }
}
