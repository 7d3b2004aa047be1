/*
 * Command that syncs an account's folder list by building a SyncFolderTask with a force-full-sync
 * flag. The business id combines the account name and the flag, so a forced sync and a normal sync
 * for one account get different ids. The parcel carries the parent fields followed by the flag as
 * an int.
 */
package com.alibaba.alimei.sdk.task.cmmd;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.task.AbstractTaskCommand;
import com.pnf.dex2jar5;

import com.alibaba.alimei.framework.task.AbsTask;
import unnamed.SyncFolderTask;

public class SyncFolderTaskCommand extends AbstractTaskCommand {

    private final boolean isForceFullSync;

    public SyncFolderTaskCommand(String accountName, boolean isForceFullSync) {
        super(accountName);
        this.isForceFullSync = isForceFullSync;
    }

    @Override
    public AbsTask buildCommandTask(Context context) {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        return new SyncFolderTask(isForceFullSync, mAccountName);
    }

    @Override
    public String genBizUUID(Context context) {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        String uuid = "SyncFolderCommand:" + mAccountName + ":" + isForceFullSync;
        return uuid;
    }

    /**
     * Reads the parent fields first, then the flag, mirroring writeToParcel.
     */
    private SyncFolderTaskCommand(Parcel in) {
        super();
        buildFromParcel(in);
        this.isForceFullSync = getBooleanValue(in.readInt());

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeToParcelParent(dest, flags);
        dest.writeInt(getIntValue(isForceFullSync));
    }

    public static final Parcelable.Creator<SyncFolderTaskCommand> CREATOR
        = new Parcelable.Creator<SyncFolderTaskCommand>() {
        @Override
        public SyncFolderTaskCommand createFromParcel(Parcel source) {
            dex2jar5.mark(dex2jar5.check() ? 1 : 0);
            return new SyncFolderTaskCommand(source);
        }

        @Override
        public SyncFolderTaskCommand[] newArray(int size) {
            return new SyncFolderTaskCommand[size];
        }
    };
}
