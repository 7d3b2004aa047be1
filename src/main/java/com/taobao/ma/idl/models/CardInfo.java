/*
 * IDL-marshalled key/value pair. decode stores field 1 in key and field 2 in value, casting each
 * to String.
 */
package com.taobao.ma.idl.models;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class  CardInfo implements Marshal
{
  private static transient IpChange $ipChange;
  @FieldId(1)
  public String key;
  @FieldId(2)
  public String value;

  public CardInfo()
  {
  }

  @Override
  public void decode(int paramInt, Object paramObject)
  {
    IpChange ipChange = $ipChange;
    if (!AndroidInstantRuntime.support(ipChange, "1801")) {
      // Unknown ids return at default; case 2 falls out of the switch to the value assignment
      // below, while case 1 returns before reaching it.
      switch (paramInt) {
      default:
        return;
      case 1:
        key = ((String)paramObject);
        return;
      case 2:
      }
      value = ((String)paramObject);
      return;
    }

    ipChange.ipc$dispatch("1801", new Object[] { this, Integer.valueOf(paramInt), paramObject });
  }
}
