/*
 * Holds a response of an Integer code plus data_str, sign and message strings under tags 1 to 4,
 * rebuilt one field at a time by decode.
 */
package com.alibaba.android.qgsport.api.idl.req;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class LwpResponse
  implements Marshal
{
  private static transient IpChange $ipChange;

  @FieldId(1)
  public Integer code;

  @FieldId(3)
  public String sign;

  @FieldId(4)
  public String message;

  @FieldId(2)
  public String data_str;

  public LwpResponse()
  {
  }

  public void decode(int paramInt, Object paramObject)
  {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "12306")) {
      ipChange.ipc$dispatch("12306", new Object[] { this, new Integer(paramInt), paramObject });
      return;
    }
    // Only tag 1 expects an Integer; tags 2 to 4 expect Strings, and a mismatched type throws
    // ClassCastException while an unknown tag is skipped.
    switch (paramInt)
    {
      case 4:
        message = ((String)paramObject);
        break;
      case 3:
        sign = ((String)paramObject);
        break;
      case 2:
        data_str = ((String)paramObject);
        break;
      case 1:
        code = ((Integer)paramObject);
        break;
    }
  }
}
