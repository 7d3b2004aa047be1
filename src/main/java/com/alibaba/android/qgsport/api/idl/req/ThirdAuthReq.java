/*
 * Holds a third-party authorization request of app, strategy, authCode and openId strings plus a
 * string map under tags 1 to 5; decode sets the field a tag names. The class is not final, so it
 * can be subclassed.
 */
package com.alibaba.android.qgsport.api.idl.req;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public class ThirdAuthReq
  implements Marshal
{
  private static transient IpChange $ipChange;

  @FieldId(4)
  public String openId;

  @FieldId(1)
  public String app;

  @FieldId(3)
  public String authCode;

  @FieldId(5)
  public Map<String, String> paramMap;

  @FieldId(2)
  public String strategy;

  public ThirdAuthReq()
  {
  }

  public void decode(int paramInt, Object paramObject)
  {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "12363")) {
      ipChange.ipc$dispatch("12363", new Object[] { this, new Integer(paramInt), paramObject });
      return;
    }
    // Tag 5 takes the map and tags 1 to 4 take strings; other tags are ignored.
    switch (paramInt)
    {
      case 5:
        paramMap = ((Map)paramObject);
        break;
      case 4:
        openId = ((String)paramObject);
        break;
      case 3:
        authCode = ((String)paramObject);
        break;
      case 2:
        strategy = ((String)paramObject);
        break;
      case 1:
        app = ((String)paramObject);
        break;
    }
  }
}
