/*
 * Wraps a single-folder mail sync as a parcelable command that is later turned into a
 * SyncMailsTask. Callers go through the static factories rather than the private constructor. Each
 * factory fixes a sync type (1 to 4) and a push flag, so only the account and folder are left as
 * inputs. The three fields are final, so the task and duplicate-detection key cached on first
 * request always match them. The parcel constructor must read values back in exactly the order
 * writeToParcel writes them.
 */
package com.alibaba.alimei.sdk.task.cmmd;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.task.AbstractTaskCommand;
import com.pnf.dex2jar5;

import com.alibaba.alimei.framework.task.AbsTask;
import unnamed.SyncMailsTask;

public class SyncMailsTaskCommnad extends AbstractTaskCommand {

  private static final String TAG = SyncMailsTaskCommnad.class.getSimpleName();

  private final int mSyncType;
  private final long mFolderId;
  private final boolean isPushSync;
  private AbsTask task = null;
  private String mUUID = null;

  public static final Parcelable.Creator<SyncMailsTaskCommnad> CREATOR = new Parcelable.Creator() {

    @Override
    public final SyncMailsTaskCommnad createFromParcel(Parcel parcel) {
      dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
      return new SyncMailsTaskCommnad(parcel);
    }

    @Override
    public final SyncMailsTaskCommnad[] newArray(int size) {
      return new SyncMailsTaskCommnad[size];
    }
  };

  private SyncMailsTaskCommnad(String accountName, int syncType, long folderId, boolean isPushSync) {
    super(accountName);
    mSyncType = syncType;
    mFolderId = folderId;
    this.isPushSync = isPushSync;
  }

  /**
   * Uses sync type 1 with push off.
   */
  public static SyncMailsTaskCommnad buildTaskCommnad(String accountName, long folderId) {
    SyncMailsTaskCommnad syncMailsTaskCommnad = new SyncMailsTaskCommnad(accountName,
        1, folderId, false);
    return syncMailsTaskCommnad;
  }

  /**
   * 增量同步文件夹中的邮件
   *
   * @param accountName   用户账户
   * @param folderId      文件夹ID
   */
  public static SyncMailsTaskCommnad buildTaskCommnadForIncrement(String accountName, long folderId) {
    SyncMailsTaskCommnad syncMailsTaskCommnad = new SyncMailsTaskCommnad(accountName,
        2, folderId, false);
    return syncMailsTaskCommnad;
  }

  /**
   * Uses sync type 3 with push off; buildPushNewMailTaskCommand uses the same type but turns push
   * on, so the two get different keys.
   */
  public static SyncMailsTaskCommnad buildNewMailTaskCommnad(String accountName, long folderId) {
    SyncMailsTaskCommnad syncMailsTaskCommnad = new SyncMailsTaskCommnad(accountName, 3,
        folderId, false);
    return syncMailsTaskCommnad;
  }

  /**
   * 更新 Push 的新邮件
   *
   * @param accountName 用户账户
   * @param folderId    文件夹ID
   */
  public static SyncMailsTaskCommnad buildPushNewMailTaskCommand(String accountName, long folderId) {
    SyncMailsTaskCommnad syncMailsTaskCommnad = new SyncMailsTaskCommnad(accountName,
        3, folderId, true);
    return syncMailsTaskCommnad;
  }

  /**
   * Uses sync type 4 with push off.
   */
  public static SyncMailsTaskCommnad buildHistoryMailTaskCommnad(String accountName, long folderId) {
    SyncMailsTaskCommnad syncMailsTaskCommnad = new SyncMailsTaskCommnad(accountName, 4,
        folderId, false);
    return syncMailsTaskCommnad;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
    // Order matters: parent fields first, then sync type, folder id, and the push flag, which
    // getIntValue turns into an int and getBooleanValue turns back on read.
    writeToParcelParent(dest, flags);
    dest.writeInt(mSyncType);
    dest.writeLong(mFolderId);
    dest.writeInt(getIntValue(isPushSync));
  }

  private SyncMailsTaskCommnad(Parcel source) {
    buildFromParcel(source);
    mSyncType = source.readInt();
    mFolderId = source.readLong();
    isPushSync = getBooleanValue(source.readInt());
  }

  @Override
  public AbsTask buildCommandTask(Context context) {
    dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
    // Created once per command instance and returned on every later call; the cached task is not
    // written to the parcel.
    if (task == null) {
      task = new SyncMailsTask(mAccountName, mSyncType, mFolderId, isPushSync);
    }
    return task;
  }

  /**
   * 生成一个UUID，用来识别重复的任务
   */
  @Override
  public String genBizUUID(Context context) {
    dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
    // The key is built from folder, type and push flag; for example, folder 7, type 3 and push on
    // give "SyncMailsTaskCommnad:7:3:true". The account name is not part of it.
    if (mUUID == null) {
      mUUID = new StringBuilder(TAG).append(":").append(mFolderId).append(":").append(mSyncType).append(":")
          .append(isPushSync).toString();
    }
    return mUUID;
  }


}
