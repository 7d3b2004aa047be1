/*
 * Holds the targetUid, orgId, orgName and a string map of a like request under tags 1 to 4; decode
 * sets one of them per call.
 */
package com.alibaba.android.qgsport.api.idl.req;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class LikeReq
  implements Marshal
{
  private static transient IpChange $ipChange;

  @FieldId(1)
  public Long targetUid;

  @FieldId(3)
  public String orgName;

  @FieldId(4)
  public Map<String, String> paramMap;

  @FieldId(2)
  public Long orgId;

  public LikeReq()
  {
  }

  public void decode(int paramInt, Object paramObject)
  {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "12060")) {
      ipChange.ipc$dispatch("12060", new Object[] { this, new Integer(paramInt), paramObject });
      return;
    }
    // Tags 1 and 2 must carry Long values, not Integer, or the cast throws ClassCastException;
    // tags outside 1 to 4 change nothing.
    switch (paramInt)
    {
      case 4:
        paramMap = ((Map)paramObject);
        break;
      case 3:
        orgName = ((String)paramObject);
        break;
      case 2:
        orgId = ((Long)paramObject);
        break;
      case 1:
        targetUid = ((Long)paramObject);
        break;
    }
  }
}
