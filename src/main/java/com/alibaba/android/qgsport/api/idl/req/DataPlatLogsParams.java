/*
 * Carries one logging record of fifteen String or Long fields, each tagged with a @FieldId from 1
 * to 15, and fills them back in through decode one tag at a time. Fields are declared in no tag
 * order, so the tag, not the position, ties a value to its field.
 */
package com.alibaba.android.qgsport.api.idl.req;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class DataPlatLogsParams
  implements Marshal
{
  private static transient IpChange $ipChange;

  @FieldId(12)
  public String track_id;

  @FieldId(6)
  public Long record_ts;

  @FieldId(10)
  public String event_id;

  @FieldId(2)
  public String uid;

  @FieldId(11)
  public String page_id;

  @FieldId(1)
  public String access;

  @FieldId(15)
  public String page_url;

  @FieldId(3)
  public String cookie_uid;

  @FieldId(13)
  public String event_args;

  @FieldId(8)
  public String biz_page;

  @FieldId(5)
  public String session_id;

  @FieldId(14)
  public String biz_args;

  @FieldId(9)
  public String biz_type;

  @FieldId(7)
  public String call;

  @FieldId(4)
  public String rctoken;

  public DataPlatLogsParams()
  {
  }

  public void decode(int paramInt, Object paramObject)
  {
    IpChange ipChange = $ipChange;
    // A supported key sends the call with this, the tag and the value to ipChange and returns
    // before any field is set.
    if (AndroidInstantRuntime.support(ipChange, "11748")) {
      ipChange.ipc$dispatch("11748", new Object[] { this, new Integer(paramInt), paramObject });
      return;
    }
    // Every tag from 1 to 15 has a case; a tag outside that range leaves the object unchanged.
    switch (paramInt)
    {
      case 15:
        page_url = ((String)paramObject);
        break;
      case 14:
        biz_args = ((String)paramObject);
        break;
      case 13:
        event_args = ((String)paramObject);
        break;
      case 12:
        track_id = ((String)paramObject);
        break;
      case 11:
        page_id = ((String)paramObject);
        break;
      case 10:
        event_id = ((String)paramObject);
        break;
      case 9:
        biz_type = ((String)paramObject);
        break;
      case 8:
        biz_page = ((String)paramObject);
        break;
      case 7:
        call = ((String)paramObject);
        break;
      // Tag 6 is the only non-String field, so its value must be a Long or the cast throws
      // ClassCastException.
      case 6:
        record_ts = ((Long)paramObject);
        break;
      case 5:
        session_id = ((String)paramObject);
        break;
      case 4:
        rctoken = ((String)paramObject);
        break;
      case 3:
        cookie_uid = ((String)paramObject);
        break;
      case 2:
        uid = ((String)paramObject);
        break;
      case 1:
        access = ((String)paramObject);
        break;
    }
  }
}
