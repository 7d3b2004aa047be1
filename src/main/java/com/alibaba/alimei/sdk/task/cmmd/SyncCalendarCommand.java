/*
 * Command that syncs calendar data for an account by building a SyncCalendarTask with a full-force
 * flag. Constructors without an account name take it from the current account. The factory methods
 * add a sync type code, which appears only in the business id. The parcel carries the parent
 * fields and the force flag.
 */
package com.alibaba.alimei.sdk.task.cmmd;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.task.AbstractTaskCommand;
import com.pnf.dex2jar5;

import unnamed.AccountManager;
import com.alibaba.alimei.framework.task.AbsTask;
import unnamed.SyncCalendarTask;

public class SyncCalendarCommand extends AbstractTaskCommand {

    /**
     * Sync type codes are 1 for increment, 2 for new calendar and 3 for push; they only change
     * genBizUUID.
     */
    private static final int SYNC_PUSH = 3;
    private static final int SYNC_INCREMENT = 1;

    public static final Parcelable.Creator<SyncCalendarCommand> CREATOR
        = new Parcelable.Creator<SyncCalendarCommand>() {

        @Override
        public SyncCalendarCommand createFromParcel(Parcel source) {
            dex2jar5.mark(dex2jar5.check() ? 1 : 0);
            return new SyncCalendarCommand(source);
        }

        @Override
        public SyncCalendarCommand[] newArray(int size) {
            return new SyncCalendarCommand[size];
        }

    };

    private SyncCalendarCommand(Parcel in) {
        super();
        this.buildFromParcel(in);
        // Read after buildFromParcel, mirroring the order in writeToParcel.
        this.mFullForceSync = getBooleanValue(in.readInt());
    }

    private boolean mFullForceSync;
    private static final int SYNC_NEW_CALENDAR = 2;
    /**
     * Defaults to increment for constructors that take no type.
     */
    private int mSyncType = SYNC_INCREMENT;

    public SyncCalendarCommand(String accountName, boolean forceUpdate) {
        super(accountName);
        this.mFullForceSync = forceUpdate;
    }

    public SyncCalendarCommand() {
        this(false);
    }

    public SyncCalendarCommand(boolean fullForeceSync) {
        // Requires a current account to be set in AccountManager.
        this(AccountManager.getInstance().getCurrentAccount().accountName, fullForeceSync);
    }

    public SyncCalendarCommand(boolean fullForeceSync, int syncType) {
        this(AccountManager.getInstance().getCurrentAccount().accountName, fullForeceSync);
        this.mSyncType = syncType;
    }

    public static SyncCalendarCommand buildIncrementCalendarCommand() {
        return new SyncCalendarCommand(false, SYNC_INCREMENT);
    }

    public static SyncCalendarCommand buildPushCalendarCommand() {
        return new SyncCalendarCommand(false, SYNC_PUSH);


    }

    @Override
    public void writeToParcel(Parcel arg0, int arg1) {
        writeToParcelParent(arg0, arg1);
        arg0.writeInt(getIntValue(mFullForceSync));
    }

    @Override
    public AbsTask buildCommandTask(Context context) {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        // Only the account name and force flag reach the task; the sync type does not.
        return new SyncCalendarTask(mAccountName, mFullForceSync);
    }

    @Override
    public String genBizUUID(Context context) {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        return mAccountName + ":SyncCalendarCommand: " + " FullForceSync : "
            + (mFullForceSync ? 1 : 0) + ": SyncType: " + mSyncType;
    }

}
