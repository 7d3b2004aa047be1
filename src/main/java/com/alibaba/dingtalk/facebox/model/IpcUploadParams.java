/*
 * Describes one file upload request passed between processes. It is written to and read from a
 * Parcel in a fixed field order, with the three flags stored as single bytes. authType() turns the
 * stored integer into the upload library's AuthType.
 */
package com.alibaba.dingtalk.facebox.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.wukong.upload.UploadParams;
import com.pnf.dex2jar7;

public class IpcUploadParams
  implements Parcelable
{
  public int authType;
  public String conversationId;
  public int expiredTime;
  public String filePath;
  public boolean isAuth = false;
  public boolean isCSpace = false;
  public boolean isLarge = false;

  public IpcUploadParams()
  {
  }

  protected IpcUploadParams(Parcel in)
  {
    // Read order mirrors writeToParcel field for field.
    this.filePath = in.readString();
    this.conversationId = in.readString();
    this.isLarge = (in.readByte() != 0);
    this.isCSpace = (in.readByte() != 0);
    this.isAuth = (in.readByte() != 0);
    this.authType = in.readInt();
    this.expiredTime = in.readInt();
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
    dest.writeString(this.filePath);
    dest.writeString(this.conversationId);
    dest.writeByte((byte)(this.isLarge ? 1 : 0));
    dest.writeByte((byte)(this.isCSpace ? 1 : 0));
    dest.writeByte((byte)(this.isAuth ? 1 : 0));
    dest.writeInt(this.authType);
    dest.writeInt(this.expiredTime);
  }

  /**
   * Codes 1 to 4 select STRICT_AUTH, ONLY_LOGIN_AUTH, ONLY_INTERNAL_AUTH and TEMP_AUTH; code 4 has
   * no body and falls out of the switch to the final return. Any other value, including the
   * default 0, gives NO_AUTH.
   */
  public UploadParams.AuthType authType()
  {
    switch (this.authType)
    {
    default:
      return UploadParams.AuthType.NO_AUTH;
    case 1:
      return UploadParams.AuthType.STRICT_AUTH;
    case 2:
      return UploadParams.AuthType.ONLY_LOGIN_AUTH;
    case 3:
      return UploadParams.AuthType.ONLY_INTERNAL_AUTH;
    case 4:
    }
    return UploadParams.AuthType.TEMP_AUTH;
  }

  public static final Parcelable.Creator<IpcUploadParams> CREATOR = new Parcelable.Creator()
  {
    @Override
    public final IpcUploadParams createFromParcel(Parcel parcel)
    {
      return new IpcUploadParams(parcel);
    }

    @Override
    public final IpcUploadParams[] newArray(int size)
    {
      return new IpcUploadParams[size];
    }
  };
}
