/*
 * Holds a home-page request of an Integer type and a string map under tags 1 and 2, with decode
 * setting whichever field a tag names.
 */
package com.alibaba.android.qgsport.api.idl.req;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class GetUserHomeReq
  implements Marshal
{
  private static transient IpChange $ipChange;

  @FieldId(1)
  public Integer type;

  @FieldId(2)
  public Map<String, String> paramMap;

  public GetUserHomeReq()
  {
  }

  public void decode(int paramInt, Object paramObject)
  {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "11854")) {
      ipChange.ipc$dispatch("11854", new Object[] { this, new Integer(paramInt), paramObject });
      return;
    }
    // Tags other than 1 and 2 are ignored; the map cast is unchecked, so its entries are not
    // verified as strings here.
    switch (paramInt)
    {
      case 2:
        paramMap = ((Map)paramObject);
        break;
      case 1:
        type = ((Integer)paramObject);
        break;
    }
  }
}
