/*
 * Holds a step query whose only field is a string map under tag 1, assigned by decode.
 */
package com.alibaba.android.qgsport.api.idl.req;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class UserStepReq
  implements Marshal
{
  private static transient IpChange $ipChange;

  @FieldId(1)
  public Map<String, String> paramMap;

  public UserStepReq()
  {
  }

  public void decode(int paramInt, Object paramObject)
  {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "12528")) {
      ipChange.ipc$dispatch("12528", new Object[] { this, new Integer(paramInt), paramObject });
      return;
    }
    // Tags other than 1 leave paramMap untouched, so it stays null until tag 1 arrives, and a
    // non-Map value throws ClassCastException.
    switch (paramInt)
    {
      case 1:
        paramMap = ((Map)paramObject);
        break;
    }
  }
}
