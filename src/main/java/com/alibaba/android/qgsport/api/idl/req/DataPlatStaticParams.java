/*
 * Describes the device and app as sixteen String fields tagged 1 to 16 and restores them through
 * decode, which takes one tag and its value per call. Because every field is a String, each case
 * is a plain cast, and a non-String value throws ClassCastException.
 */
package com.alibaba.android.qgsport.api.idl.req;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.selrovel.idl.FieldId;
import com.selrovel.idl.Marshal;

public final class DataPlatStaticParams
  implements Marshal
{
  private static transient IpChange $ipChange;

  @FieldId(4)
  public String brand;

  @FieldId(13)
  public String os;

  @FieldId(16)
  public String ext;

  @FieldId(3)
  public String idfv;

  @FieldId(6)
  public String resolution;

  @FieldId(9)
  public String appkey;

  @FieldId(2)
  public String idfa;

  @FieldId(8)
  public String channel;

  @FieldId(12)
  public String sdk_version;

  @FieldId(14)
  public String os_version;

  @FieldId(11)
  public String app_version;

  @FieldId(15)
  public String device_id;

  @FieldId(5)
  public String device_model;

  @FieldId(10)
  public String app;

  @FieldId(1)
  public String imei;

  @FieldId(7)
  public String carrier;

  public DataPlatStaticParams()
  {
  }

  public void decode(int paramInt, Object paramObject)
  {
    IpChange ipChange = $ipChange;
    // For a supported key the call is handed to ipChange with this and both arguments, and this
    // method returns without touching any field.
    if (AndroidInstantRuntime.support(ipChange, "11784")) {
      ipChange.ipc$dispatch("11784", new Object[] { this, new Integer(paramInt), paramObject });
      return;
    }
    // Each case number equals the @FieldId of the field it sets, e.g. tag 15 sets device_id;
    // renumbering a field needs the matching case changed too.
    switch (paramInt)
    {
      // Tag 16 is the highest; larger tags and any tag below 1 hit no case and are dropped
      // silently.
      case 16:
        ext = ((String)paramObject);
        break;
      case 15:
        device_id = ((String)paramObject);
        break;
      case 14:
        os_version = ((String)paramObject);
        break;
      case 13:
        os = ((String)paramObject);
        break;
      case 12:
        sdk_version = ((String)paramObject);
        break;
      case 11:
        app_version = ((String)paramObject);
        break;
      case 10:
        app = ((String)paramObject);
        break;
      case 9:
        appkey = ((String)paramObject);
        break;
      case 8:
        channel = ((String)paramObject);
        break;
      case 7:
        carrier = ((String)paramObject);
        break;
      case 6:
        resolution = ((String)paramObject);
        break;
      case 5:
        device_model = ((String)paramObject);
        break;
      case 4:
        brand = ((String)paramObject);
        break;
      case 3:
        idfv = ((String)paramObject);
        break;
      case 2:
        idfa = ((String)paramObject);
        break;
      case 1:
        imei = ((String)paramObject);
        break;
    }
  }
}
