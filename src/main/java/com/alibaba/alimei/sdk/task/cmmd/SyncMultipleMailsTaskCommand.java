/*
 * Works like the single-folder sync command but carries an array of folder ids, which it turns
 * into one SyncMultipleMailsTask. Each static factory fixes the sync type (1, 3 or 4) and sets
 * push off. The parcel constructor rebuilds state in write order and sizes the array from a count
 * written just before it. The task and key are cached on first use.
 */
package com.alibaba.alimei.sdk.task.cmmd;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.task.AbstractTaskCommand;
import com.pnf.dex2jar5;

import com.alibaba.alimei.framework.task.AbsTask;
import unnamed.SyncMultipleMailsTask;

public class SyncMultipleMailsTaskCommand extends AbstractTaskCommand {

  private static final String TAG = SyncMultipleMailsTaskCommand.class.getSimpleName();

  private final int mSyncType;
  /**
   * The factories store the caller's array as is, so if the caller changes it later, a task or key
   * built after that change will see the new values.
   */
  private long[] mFolderId = null;
  private final boolean isPushSync;
  private AbsTask task = null;
  private String mUUID = null;

  public static final Parcelable.Creator<SyncMultipleMailsTaskCommand> CREATOR = new Parcelable.Creator() {

    @Override
    public final SyncMultipleMailsTaskCommand createFromParcel(Parcel parcel) {
      dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
      return new SyncMultipleMailsTaskCommand(parcel);
    }

    @Override
    public final SyncMultipleMailsTaskCommand[] newArray(int size) {
      return new SyncMultipleMailsTaskCommand[size];
    }
  };

  private SyncMultipleMailsTaskCommand(String accountName, int syncType, long[] folderId, boolean isPushSync) {
    super(accountName);
    mSyncType = syncType;
    mFolderId = folderId;
    this.isPushSync = isPushSync;
  }

  private SyncMultipleMailsTaskCommand(Parcel source) {
    buildFromParcel(source);
    mSyncType = source.readInt();

    // writeLongArray also stores its own length, and readLongArray fails if the given array has a
    // different size; the extra count written first is what allocates the array correctly.
    int count = source.readInt();
    mFolderId = new long[count];
    source.readLongArray(mFolderId);

    isPushSync = getBooleanValue(source.readInt());
  }

  public static SyncMultipleMailsTaskCommand buildTaskCommnad(String accountName, long[] folderId) {
    SyncMultipleMailsTaskCommand syncMailsTaskCommand = new SyncMultipleMailsTaskCommand(accountName,
        1, folderId, false);
    return syncMailsTaskCommand;
  }

  public static SyncMultipleMailsTaskCommand buildNewMailTaskCommnad(String accountName, long[] folderId) {
    SyncMultipleMailsTaskCommand syncMailsTaskCommand =
        new SyncMultipleMailsTaskCommand(accountName, 3, folderId, false);
    return syncMailsTaskCommand;
  }

  public static SyncMultipleMailsTaskCommand buildHistoryMailTaskCommnad(String accountName, long[] folderId) {
    SyncMultipleMailsTaskCommand syncMailsTaskCommand =
        new SyncMultipleMailsTaskCommand(accountName, 4, folderId, false);
    return syncMailsTaskCommand;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    writeToParcelParent(dest, flags);
    dest.writeInt(mSyncType);
    // mFolderId must be non-null here because its length is read; this count is what the parcel
    // constructor reads back first.
    dest.writeInt(mFolderId.length);
    dest.writeLongArray(mFolderId);
    dest.writeInt(getIntValue(isPushSync));
  }

  @Override
  public AbsTask buildCommandTask(Context context) {
    dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
    // Built once and reused on later calls on this instance.
    if (task == null) {
      task = new SyncMultipleMailsTask(mAccountName, mSyncType, mFolderId, isPushSync);
    }
    return task;
  }

  /**
   * 生成一个UUID，用来识别重复的任务
   */
  @Override
  public String genBizUUID(Context context) {
    dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
    if (mUUID == null) {
      // Each folder id is followed by "_" and the sync type is then appended; folders {5, 9} with
      // type 3 give "SyncMultipleMailsTaskCommand:5_9_3:3", and an empty array gives
      // "SyncMultipleMailsTaskCommand:3:3".
      StringBuilder builder = new StringBuilder(TAG).append(":");
      int count = mFolderId.length;
      for (int i = 0; i < count; i++) {
        builder.append(mFolderId[i]).append("_");
      }

      builder.append(mSyncType).append(":").append(mSyncType);
      mUUID = builder.toString();
    }
    return mUUID;
  }


}
