/*
 * Holds a settings change as three Integer values joinRank, receiveRankNotice and
 * receiveLikeNotice plus a string map, tagged 1 to 4, with decode setting one field per call.
 */
package com.alibaba.android.qgsport.api.idl.req;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

import java.util.Map;

public final class ModifyUserSettingsReq
  implements Marshal
{
  private static transient IpChange $ipChange;

  /**
   * The three Integer fields are boxed, so a field never decoded stays null rather than 0.
   */
  @FieldId(1)
  public Integer joinRank;

  @FieldId(4)
  public Map<String, String> paramMap;

  @FieldId(3)
  public Integer receiveLikeNotice;

  @FieldId(2)
  public Integer receiveRankNotice;

  public ModifyUserSettingsReq()
  {
  }

  public void decode(int paramInt, Object paramObject)
  {
    IpChange ipChange = $ipChange;
    if (AndroidInstantRuntime.support(ipChange, "12336")) {
      ipChange.ipc$dispatch("12336", new Object[] { this, new Integer(paramInt), paramObject });
      return;
    }
    // Tags beyond 1 to 4 fall through with no effect.
    switch (paramInt)
    {
      case 4:
        paramMap = ((Map)paramObject);
        break;
      case 3:
        receiveLikeNotice = ((Integer)paramObject);
        break;
      case 2:
        receiveRankNotice = ((Integer)paramObject);
        break;
      case 1:
        joinRank = ((Integer)paramObject);
        break;
    }
  }
}
