/*
 * Wraps a mail sync limited to one tag and a start/end time window as a parcelable command, which
 * is later turned into a SyncMailByTagTask. The fields are filled either by the public constructor
 * or by CREATOR through the private parcel constructor. buildCommandTask and genBizUUID then build
 * a task and a key from those fields, and each result is created once and cached.
 */
package com.alibaba.alimei.sdk.task.cmmd;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.task.AbstractTaskCommand;
import com.pnf.dex2jar5;

import com.alibaba.alimei.framework.task.AbsTask;
import unnamed.SyncMailByTagTask;

public class SyncMailByTagTaskCommnad extends AbstractTaskCommand {

  private static final String TAG = SyncMailByTagTaskCommnad.class.getSimpleName();

  private String tag;
  private long startTime;
  private long endTime;

  private AbsTask task = null;
  private String mUUID = null;

  /**
   * Rebuilds commands from a Parcel; this works only because the private parcel constructor reads
   * fields in the same order writeToParcel writes them.
   */
  public static final Parcelable.Creator<SyncMailByTagTaskCommnad> CREATOR = new Parcelable.Creator() {

    @Override
    public final SyncMailByTagTaskCommnad createFromParcel(Parcel parcel) {
      dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
      return new SyncMailByTagTaskCommnad(parcel);
    }

    @Override
    public final SyncMailByTagTaskCommnad[] newArray(int size) {
      return new SyncMailByTagTaskCommnad[size];
    }
  };

  public SyncMailByTagTaskCommnad(String accountName, String tag, long startTime, long endTime) {
    super(accountName);
    this.tag = tag;
    this.startTime = startTime;
    this.endTime = endTime;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
    // Base-class fields go first, so the parcel constructor must call buildFromParcel before it
    // reads tag, startTime and endTime.
    writeToParcelParent(dest, flags);
    dest.writeString(tag);
    dest.writeLong(startTime);
    dest.writeLong(endTime);
  }

  private SyncMailByTagTaskCommnad(Parcel source) {
    buildFromParcel(source);
    tag = source.readString();
    startTime = source.readLong();
    endTime = source.readLong();
  }

  @Override
  public AbsTask buildCommandTask(Context context) {
    dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
    // The task is built once and returned again on later calls; it is not written to the parcel,
    // so an unparcelled copy builds its own.
    if (task == null) {
      task = new SyncMailByTagTask(mAccountName, tag, startTime, endTime);
    }
    return task;
  }

  /**
   * 生成一个UUID，用来识别重复的任务
   */
  @Override
  public String genBizUUID(Context context) {
    dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
    // The key is cached after the first call; for tag "work", start 100 and end 200 it is
    // "SyncMailByTagTaskCommnad:work:100:200", so commands with equal parameters get equal keys.
    if (mUUID == null) {
      mUUID = new StringBuilder(TAG).append(":").append(tag).append(":").append(startTime).append(":").append(endTime)
          .toString();
    }
    return mUUID;
  }


}
