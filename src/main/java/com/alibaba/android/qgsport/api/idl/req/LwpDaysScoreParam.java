/*
 * Holds an Integer type under tag 1 and a String extend under tag 2, and decode fills either one
 * from a tag and value.
 */
package com.alibaba.android.qgsport.api.idl.req;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class LwpDaysScoreParam
  implements Marshal
{
  private static transient IpChange $ipChange;

  @FieldId(2)
  public String extend;

  @FieldId(1)
  public Integer type;

  public LwpDaysScoreParam()
  {
  }

  public void decode(int paramInt, Object paramObject)
  {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "12133")) {
      ipChange.ipc$dispatch("12133", new Object[] { this, new Integer(paramInt), paramObject });
      return;
    }
    // Any other tag is ignored, so a value for an unknown field leaves the object as it was.
    switch (paramInt)
    {
      case 2:
        extend = ((String)paramObject);
        break;
      case 1:
        type = ((Integer)paramObject);
        break;
    }
  }
}
