/*
 * Holds a step report of an int step, a long time and a string map under tags 1 to 3, with decode
 * writing one field per call.
 */
package com.alibaba.android.qgsport.api.idl.req;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class UserStepReportReq
  implements Marshal
{
  private static transient IpChange $ipChange;

  @FieldId(3)
  public Map<String, String> paramMap;

  /**
   * time and step are primitives, so undecoded they read 0 instead of null.
   */
  @FieldId(2)
  public long time;

  @FieldId(1)
  public int step;

  public UserStepReportReq()
  {
  }

  public void decode(int paramInt, Object paramObject)
  {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "12410")) {
      ipChange.ipc$dispatch("12410", new Object[] { this, new Integer(paramInt), paramObject });
      return;
    }
    switch (paramInt)
    {
      case 3:
        paramMap = ((Map)paramObject);
        break;
      case 2:
        // Unboxing requires a non-null Long here; a null value throws NullPointerException.
        time = ((Long)paramObject).longValue();
        break;
      case 1:
        step = ((Integer)paramObject).intValue();
        break;
    }
  }
}
