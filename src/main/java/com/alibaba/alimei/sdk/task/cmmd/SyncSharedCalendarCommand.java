/*
 * Carries a request to sync a calendar shared by another account, identified by a server id, plus
 * a full-force flag, and builds a SyncSharedCalendarTask from it. Unlike the mail commands it
 * caches nothing: each buildCommandTask call creates a new task and each genBizUUID call rebuilds
 * the key.
 */
package com.alibaba.alimei.sdk.task.cmmd;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.task.AbstractTaskCommand;
import com.pnf.dex2jar5;

import com.alibaba.alimei.framework.task.AbsTask;
import unnamed.SyncSharedCalendarTask;

public class SyncSharedCalendarCommand extends AbstractTaskCommand {

  public static final Parcelable.Creator<SyncSharedCalendarCommand> CREATOR = new Parcelable.Creator() {
    @Override
    public final SyncSharedCalendarCommand createFromParcel(Parcel parcel) {
      dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
      return new SyncSharedCalendarCommand(parcel);
    }

    @Override
    public final SyncSharedCalendarCommand[] newArray(int size) {
      return new SyncSharedCalendarCommand[size];
    }
  };
  private boolean mFullForceSync;
  private String mServerId;
  private String mSharedAccountName;

  public SyncSharedCalendarCommand(String accountName, String sharedAccountName, String serverId, boolean fullForceSync) {
    super(accountName);
    mSharedAccountName = sharedAccountName;
    mFullForceSync = fullForceSync;
    mServerId = serverId;
  }

  /**
   * Reads the shared account, the flag and the server id after the parent fields, in the same
   * order writeToParcel writes them.
   */
  private SyncSharedCalendarCommand(Parcel source) {
    buildFromParcel(source);
    mSharedAccountName = source.readString();
    mFullForceSync = getBooleanValue(source.readInt());
    mServerId = source.readString();
  }

  @Override
  public AbsTask buildCommandTask(Context context) {
    dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
    return new SyncSharedCalendarTask(mAccountName, mSharedAccountName, mServerId, mFullForceSync);
  }

  @Override
  public String genBizUUID(Context context) {
    dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
    // The requesting account is part of the key, so the same shared calendar requested by two
    // accounts gets two keys, e.g. "SyncSharedCalendarCommand:a:b:false:42"; a null string shows
    // up as "null".
    return "SyncSharedCalendarCommand:" + mAccountName + ":" + mSharedAccountName + ":" + mFullForceSync + ":" + mServerId;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcelParent(dest, flags);
    dest.writeString(mSharedAccountName);
    // The boolean is stored as an int through getIntValue and read back with getBooleanValue.
    dest.writeInt(getIntValue(mFullForceSync));
    dest.writeString(mServerId);
  }
}
