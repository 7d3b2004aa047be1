/*
 * Carries three string maps, lastLocation, currentLocation and paramMap, which decode sets from
 * field numbers 1, 2 and 3.
 */
package com.alibaba.android.uc.business.feeds.model.network.idl.model;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class LwpLocalChannelRequest implements Marshal {
  private static transient IpChange $ipChange;
  @FieldId(1)
  public Map<String, String> lastLocation;
  @FieldId(2)
  public Map<String, String> currentLocation;
  @FieldId(3)
  public Map<String, String> paramMap;

  @Override
  public void decode(int fieldId, Object value) {
    IpChange change = $ipChange;
    // A true result from support routes the call to ipc$dispatch and skips every assignment below.
    if (AndroidInstantRuntime.support(change, "86748")) {
      change.ipc$dispatch("86748", new Object[]{this, fieldId, value});
      return;
    }
    switch (fieldId) {
      // Each map reference is stored directly, so later changes to the passed map show through
      // this field.
      case 1: lastLocation = (Map<String, String>)value; break;
      case 2: currentLocation = (Map<String, String>)value; break;
      case 3: paramMap = (Map<String, String>)value; break;
    }
  }

}
