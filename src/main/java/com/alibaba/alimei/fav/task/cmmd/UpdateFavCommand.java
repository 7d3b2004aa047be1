/*
 * Represents a request to update the favourites of one space for an account, in a form that can be
 * parcelled and later turned into an UpdateFavTask. Account and space pass unchanged through the
 * constructor or parcel, into buildCommandTask and into the identifying string from genBizUUID.
 */
package com.alibaba.alimei.fav.task.cmmd;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.fav.task.UpdateFavTask;
import com.alibaba.alimei.framework.task.AbsTask;
import com.alibaba.alimei.framework.task.AbstractTaskCommand;

public class UpdateFavCommand
  extends AbstractTaskCommand
{
  public static final Parcelable.Creator<UpdateFavCommand> CREATOR = new Parcelable.Creator<UpdateFavCommand>()
  {
    public UpdateFavCommand createFromParcel(Parcel parcel)
    {
      return new UpdateFavCommand(parcel);
    }
    
    public UpdateFavCommand[] newArray(int size)
    {
      return new UpdateFavCommand[size];
    }
  };
  private static final String TAG = "UpdateFavCommand";
  private String spaceId;
  
  public UpdateFavCommand(String accountName, String spaceId)
  {
    super(accountName);
    this.spaceId = spaceId;
  }
  
  public AbsTask buildCommandTask(Context context)
  {
    return new UpdateFavTask(this.mAccountName, this.spaceId);
  }
  
  public String genBizUUID(Context context)
  {
    // Gives, for example, UpdateFavCommand_a_s for account a and space s; the class-name prefix
    // keeps it distinct from the SyncFavCommand string for the same pair.
    return new StringBuffer("UpdateFavCommand").append("_").append(this.mAccountName).append("_").append(this.spaceId).toString();
  }
  
  public UpdateFavCommand(Parcel parcel)
  {
    // Must mirror writeToParcel: parent state first, then spaceId.
    buildFromParcel(parcel);
    this.spaceId = parcel.readString();
  }
  
  public void writeToParcel(Parcel parcel, int flags)
  {
    writeToParcelParent(parcel, flags);
    parcel.writeString(this.spaceId);
  }
}
