/*
 * Represents a request to sync the favourites of one space for an account, in a form that can be
 * parcelled and later turned into a SyncFavTask. It keeps the same account and space through the
 * constructor, the parcel round trip, buildCommandTask and genBizUUID.
 */
package com.alibaba.alimei.fav.task.cmmd;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.fav.task.SyncFavTask;
import com.alibaba.alimei.framework.task.AbsTask;
import com.alibaba.alimei.framework.task.AbstractTaskCommand;

public class SyncFavCommand
  extends AbstractTaskCommand
{
  public static final Parcelable.Creator<SyncFavCommand> CREATOR = new Parcelable.Creator<SyncFavCommand>()
  {
    public SyncFavCommand createFromParcel(Parcel parcel)
    {
      return new SyncFavCommand(parcel);
    }
    
    public SyncFavCommand[] newArray(int size)
    {
      return new SyncFavCommand[size];
    }
  };
  private static final String TAG = "SyncFavCommand";
  private String spaceId;
  
  public SyncFavCommand(String accountName, String spaceId)
  {
    super(accountName);
    this.spaceId = spaceId;
  }
  
  public AbsTask buildCommandTask(Context context)
  {
    return new SyncFavTask(this.mAccountName, this.spaceId);
  }
  
  public String genBizUUID(Context context)
  {
    // Gives, for example, SyncFavCommand_a_s for account a and space s, so two sync commands for
    // the same account and space yield equal strings.
    return new StringBuffer("SyncFavCommand").append("_").append(this.mAccountName).append("_").append(this.spaceId).toString();
  }
  
  public SyncFavCommand(Parcel parcel)
  {
    // Reads the parent state before spaceId, matching the order writeToParcel uses.
    buildFromParcel(parcel);
    this.spaceId = parcel.readString();
  }
  
  public void writeToParcel(Parcel parcel, int flags)
  {
    writeToParcelParent(parcel, flags);
    parcel.writeString(this.spaceId);
  }
}
