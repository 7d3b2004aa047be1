/*
 * Holds a ranking-board request whose fields carry @FieldId tags, and decode assigns the value
 * given for one tag to the matching field.
 */
package com.alibaba.android.qgsport.api.idl.req;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class BillboardDetailReq
  implements Marshal
{
  private static transient IpChange $ipChange;

  @FieldId(1)
  public Long orgId;

  @FieldId(6)
  public Map<String, String> paramMap;

  @FieldId(2)
  public Long timestamp;

  @FieldId(4)
  public Double offset;

  @FieldId(3)
  public Integer step;

  @FieldId(5)
  public Integer size;

  public BillboardDetailReq()
  {
  }

  public void decode(int paramInt, Object paramObject)
  {
    IpChange ipChange = $ipChange;
    // If the runtime supports this key, the call goes to ipChange instead and the switch is
    // skipped.
    if (AndroidInstantRuntime.support(ipChange, "11603")) {
      ipChange.ipc$dispatch("11603", new Object[] { this, new Integer(paramInt), paramObject });
      return;
    }
    // Case labels mirror the @FieldId tags; unknown tags are ignored and a wrongly typed value
    // throws ClassCastException.
    switch (paramInt)
    {
      case 6:
        paramMap = ((Map)paramObject);
        break;
      case 5:
        size = ((Integer)paramObject);
        break;
      case 4:
        offset = ((Double)paramObject);
        break;
      case 3:
        step = ((Integer)paramObject);
        break;
      case 2:
        timestamp = ((Long)paramObject);
        break;
      case 1:
        orgId = ((Long)paramObject);
        break;
    }
  }
}
