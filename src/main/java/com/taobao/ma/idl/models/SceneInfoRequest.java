/*
 * IDL request carrying a short URL as field 1. decode copies only that field and ignores every
 * other id.
 */
package com.taobao.ma.idl.models;

import androidx.annotation.Keep;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

@Keep
public class SceneInfoRequest
  implements Marshal
{
  private static transient IpChange $ipChange;
  @FieldId(1)
  public String shortUrl;

  @Override
  public void decode(int paramInt, Object paramObject)
  {
    IpChange ipChange = $ipChange;
    if (!AndroidInstantRuntime.support(ipChange, "1925")) {
      // Any other field id is ignored without error.
      if (paramInt == 1) {
        shortUrl = ((String)paramObject);
      }
      return;
    }

    ipChange.ipc$dispatch("1925", new Object[] { this, Integer.valueOf(paramInt), paramObject });
  }
}
