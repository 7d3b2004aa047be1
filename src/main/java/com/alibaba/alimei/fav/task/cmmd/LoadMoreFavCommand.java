/*
 * Represents a request to load more favourites for one account and space, starting from a given
 * loadMoreId. It can be parcelled, and is later turned into a LoadMoreFavTask. The constructor and
 * the parcel round trip carry the three values, buildCommandTask hands them to the task, and
 * genBizUUID derives an identifying string from them.
 */
package com.alibaba.alimei.fav.task.cmmd;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.fav.task.LoadMoreFavTask;
import com.alibaba.alimei.framework.task.AbsTask;
import com.alibaba.alimei.framework.task.AbstractTaskCommand;

public class LoadMoreFavCommand
  extends AbstractTaskCommand
{
  public static final Parcelable.Creator<LoadMoreFavCommand> CREATOR = new Parcelable.Creator<LoadMoreFavCommand>()
  {
    public LoadMoreFavCommand createFromParcel(Parcel parcel)
    {
      return new LoadMoreFavCommand(parcel);
    }
    
    public LoadMoreFavCommand[] newArray(int size)
    {
      return new LoadMoreFavCommand[size];
    }
  };
  private static final String TAG = "LoadMoreFavCommand";
  private String loadMoreId;
  private String spaceId;
  
  public LoadMoreFavCommand(String accountName, String spaceId, String loadMoreId)
  {
    super(accountName);
    this.spaceId = spaceId;
    this.loadMoreId = loadMoreId;
  }
  
  public AbsTask buildCommandTask(Context context)
  {
    return new LoadMoreFavTask(this.mAccountName, this.spaceId, this.loadMoreId);
  }
  
  public String genBizUUID(Context context)
  {
    // Joins the class name, account, space and loadMoreId with underscores. For example, account
    // a, space s and id 7 give LoadMoreFavCommand_a_s_7, and a null field appears as the text
    // null.
    return new StringBuffer("LoadMoreFavCommand").append("_").append(this.mAccountName).append("_").append(this.spaceId).append("_").append(this.loadMoreId).toString();
  }
  
  public LoadMoreFavCommand(Parcel parcel)
  {
    // Parent state is read first, then the two strings in the order writeToParcel writes them; any
    // other order would swap spaceId and loadMoreId.
    buildFromParcel(parcel);
    this.spaceId = parcel.readString();
    this.loadMoreId = parcel.readString();
  }
  
  public void writeToParcel(Parcel parcel, int flags)
  {
    writeToParcelParent(parcel, flags);
    parcel.writeString(this.spaceId);
    parcel.writeString(this.loadMoreId);
  }
}
