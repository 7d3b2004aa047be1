/*
 * Has the same single-appkey shape as QueryAuthRequest: `decode` sets appkey for field 1 and
 * ignores every other number.
 */
package com.alibaba.lightapp.runtime.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class RevokeAuthRequest implements Marshal {
  private static transient IpChange $ipChange;
  @FieldId(1) public String appkey;

  @Override public void decode(int i, Object o) {
    IpChange change = $ipChange;
    // Support is checked on the local copy, so a single read of the handler governs the whole
    // call.
    if (AndroidInstantRuntime.support(change, "58515")) {
      change.ipc$dispatch("58515", new Object[]{this, i, o});
      return;
    }
    switch (i) {
      case 1:
        appkey =(String)o;
        break;
    }
  }
}
