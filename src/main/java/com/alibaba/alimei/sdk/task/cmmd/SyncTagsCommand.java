/*
 * Turns a request to sync mail tags for one account, with an optional forced full sync, into a
 * SyncTagsTask, and carries it through a Parcel. Neither the task nor the key is cached, so each
 * call builds a new one.
 */
package com.alibaba.alimei.sdk.task.cmmd;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.task.AbstractTaskCommand;
import com.pnf.dex2jar5;

import com.alibaba.alimei.framework.task.AbsTask;
import unnamed.SyncTagsTask;

/**
 * 同步邮件标签命令
 */
public class SyncTagsCommand extends AbstractTaskCommand {

  public static final Parcelable.Creator<SyncTagsCommand> CREATOR = new Parcelable.Creator() {
    @Override
    public final SyncTagsCommand createFromParcel(Parcel parcel) {
      dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
      return new SyncTagsCommand(parcel);
    }

    @Override
    public final SyncTagsCommand[] newArray(int size) {
      return new SyncTagsCommand[size];
    }
  };

  private boolean mFullForceSync;

  public SyncTagsCommand(String accountName, boolean fullForceSync) {
    super(accountName);
    mFullForceSync = fullForceSync;
  }

  /**
   * Parent fields first, then the flag, matching the write order in writeToParcel.
   */
  private SyncTagsCommand(Parcel source) {
    buildFromParcel(source);
    mFullForceSync = getBooleanValue(source.readInt());
  }

  @Override
  public AbsTask buildCommandTask(Context context) {
    dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
    return new SyncTagsTask(mAccountName, mFullForceSync);
  }

  @Override
  public String genBizUUID(Context context) {
    dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
    // Keys have spaces around the colons, e.g. "SyncTagsCommand : acct : true", so a forced and a
    // normal sync of the same account count as different tasks.
    return "SyncTagsCommand : " + mAccountName + " : " + mFullForceSync;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    writeToParcelParent(parcel, i);
    parcel.writeInt(getIntValue(mFullForceSync));
  }
}
