/*
 * Holds a settings query whose only content is a string map under tag 1, which decode assigns.
 */
package com.alibaba.android.qgsport.api.idl.req;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class GetUserSettingsReq
  implements Marshal
{
  private static transient IpChange $ipChange;

  @FieldId(1)
  public Map<String, String> paramMap;

  public GetUserSettingsReq()
  {
  }

  public void decode(int paramInt, Object paramObject)
  {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "11887")) {
      ipChange.ipc$dispatch("11887", new Object[] { this, new Integer(paramInt), paramObject });
      return;
    }
    // Only tag 1 is handled; a value that is not a Map throws ClassCastException, and entry types
    // are not checked.
    switch (paramInt)
    {
      case 1:
        paramMap = ((Map)paramObject);
        break;
    }
  }
}
