/*
 * Holds the options for a face capture session, parsed from a JSON object and moved between
 * processes as a Parcelable. The JSON constructor reads top-level keys and hands the raw stickers
 * string to the nested Stickers type, which parses its own JSON. The Parcel constructor and
 * writeToParcel carry the values in one fixed order, with booleans as single bytes and Stickers as
 * a nested Parcelable. callbackId travels through the Parcel but is not read from JSON.
 */
package com.alibaba.dingtalk.facebox.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.pnf.dex2jar7;

import org.json.JSONObject;

public class DetectObject
  implements Parcelable
{
  public boolean compression;
  public int expiredTime;
  @Deprecated
  public String decorateUri;
  public int retryResize;
  public int cameraDevice;
  public Stickers stickers;
  public String callbackId;
  public String corpId;
  public boolean needBeauty;
  public int quality;
  public String groupId;
  public String userId;
  public boolean retry;
  public int retryQuality;
  public int mode;
  public String from;
  public int uploadTime;
  public int resize;
  /**
   * Initialized to true so that an instance built from a null JSON object still has it on. The
   * JSON constructor also falls back to true when the key is absent.
   */
  public boolean smileScore = true;

  public DetectObject(JSONObject jsonObject)
  {
    // A null object leaves every field at its Java default: stickers stays null and smileScore
    // stays true.
    if (jsonObject == null) {
      return;
    }
    try
    {
      this.compression = jsonObject.optBoolean("compression");
      String stickersStr = jsonObject.optString("stickers");
      // optString yields an empty string when the key is missing, so a Stickers is always created
      // here, with all its fields null in that case.
      this.stickers = new Stickers(stickersStr);
      this.cameraDevice = jsonObject.optInt("cameraDevice");
      this.retry = jsonObject.optBoolean("retry", false);
      // Missing keys fall back to 100 for retryResize and retryQuality and to -1 for uploadTime.
      // Other int keys fall back to optInt's 0, and boolean keys without an explicit default fall
      // back to false.
      this.retryResize = jsonObject.optInt("retryResize", 100);
      this.retryQuality = jsonObject.optInt("retryQuality", 100);
      this.uploadTime = jsonObject.optInt("uploadTime", -1);
      this.groupId = jsonObject.optString("groupId");
      this.corpId = jsonObject.optString("corpId");
      this.userId = jsonObject.optString("userId");
      this.from = jsonObject.optString("from");
      this.needBeauty = jsonObject.optBoolean("needBeauty");
      this.resize = jsonObject.optInt("resize");
      this.quality = jsonObject.optInt("quality");
      this.expiredTime = jsonObject.optInt("expiredTime");
      this.mode = jsonObject.optInt("mode");
      this.smileScore = jsonObject.optBoolean("smileScore", true);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  protected DetectObject(Parcel in)
  {
    // Reads must follow the exact order of writeToParcel. For example, swapping resize and quality
    // on one side only would silently exchange their values.
    this.compression = (in.readByte() != 0);
    // Stickers' class loader lets readParcelable find the nested type's CREATOR.
    this.stickers = ((Stickers)in.readParcelable(Stickers.class.getClassLoader()));
    this.cameraDevice = in.readInt();
    this.retry = (in.readByte() != 0);
    this.retryResize = in.readInt();
    this.retryQuality = in.readInt();
    this.uploadTime = in.readInt();
    this.resize = in.readInt();
    this.quality = in.readInt();
    this.groupId = in.readString();
    this.corpId = in.readString();
    this.userId = in.readString();
    this.from = in.readString();
    this.needBeauty = (in.readByte() != 0);
    this.expiredTime = in.readInt();
    this.mode = in.readInt();
    this.smileScore = (in.readByte() != 0);
    this.callbackId = in.readString();
  }

  @Override
  public int describeContents()
  {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags)
  {
    dex2jar7.mark(dex2jar7.isEnabled() ? 1 : 0);
    dest.writeByte((byte)(this.compression ? 1 : 0));
    dest.writeParcelable(this.stickers, flags);
    dest.writeInt(this.cameraDevice);
    dest.writeByte((byte)(this.retry ? 1 : 0));
    dest.writeInt(this.retryResize);
    dest.writeInt(this.retryQuality);
    dest.writeInt(this.uploadTime);
    dest.writeInt(this.resize);
    dest.writeInt(this.quality);
    dest.writeString(this.groupId);
    dest.writeString(this.corpId);
    dest.writeString(this.userId);
    dest.writeString(this.from);
    dest.writeByte((byte)(this.needBeauty ? 1 : 0));
    dest.writeInt(this.expiredTime);
    dest.writeInt(this.mode);
    dest.writeByte((byte)(this.smileScore ? 1 : 0));
    dest.writeString(this.callbackId);
  }

  public static final Parcelable.Creator<DetectObject> CREATOR = new Parcelable.Creator()
  {
    @Override
    public final DetectObject createFromParcel(Parcel parcel)
    {
      return new DetectObject(parcel);
    }

    @Override
    public final DetectObject[] newArray(int size)
    {
      return new DetectObject[size];
    }
  };

  /**
   * Five string values parsed from the JSON string held under the stickers key, parcelled as their
   * own block inside DetectObject.
   */
  public static class Stickers
    implements Parcelable
  {
    public static final Parcelable.Creator<Stickers> CREATOR = new Parcelable.Creator()
    {
      @Override
      public final DetectObject.Stickers createFromParcel(Parcel parcel)
      {
        return new DetectObject.Stickers(parcel);
      }

      @Override
      public final DetectObject.Stickers[] newArray(int size)
      {
        return new DetectObject.Stickers[size];
      }
    };
    public String time;
    public String dateWeather;
    public String username;
    public String address;
    public String decorateUri;

    public Stickers(String jsStr)
    {
      // A null or empty string leaves all five fields null. Text that is not valid JSON makes the
      // JSONObject constructor throw, which is caught and printed, also leaving the fields null.
      if (TextUtils.isEmpty(jsStr)) {
        return;
      }
      try
      {
        JSONObject jsonObject = new JSONObject(jsStr);
        this.time = jsonObject.optString("time");
        this.dateWeather = jsonObject.optString("dateWeather");
        this.username = jsonObject.optString("username");
        this.address = jsonObject.optString("address");
        this.decorateUri = jsonObject.optString("decorateUri");
        return;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    protected Stickers(Parcel in)
    {
      this.time = in.readString();
      this.dateWeather = in.readString();
      this.username = in.readString();
      this.address = in.readString();
      this.decorateUri = in.readString();
    }

    @Override
    public int describeContents()
    {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
      // The order here must match the Parcel constructor above.
      dest.writeString(this.time);
      dest.writeString(this.dateWeather);
      dest.writeString(this.username);
      dest.writeString(this.address);
      dest.writeString(this.decorateUri);
    }
  }
}
