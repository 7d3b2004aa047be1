/*
 * Queues one of four contact-related sync jobs for an account, chosen by a type constant from 1 to
 * 4. buildCommandTask turns the type into the matching task. genBizUUID derives a key from
 * account, full-sync flag and type. The command round-trips through a Parcel by writing parent
 * fields, flag and type in a fixed order.
 */
package com.alibaba.alimei.contact.command;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.task.AbstractTaskCommand;
import com.pnf.dex2jar5;

import unnamed.SyncBlackContactsTask;
import unnamed.SyncContactsTask;
import unnamed.SyncRecentCallsTask;
import unnamed.SyncUserSelfTask;
import com.alibaba.alimei.framework.task.AbsTask;

public class SyncContactsCommand extends AbstractTaskCommand {

    public static final int SYNC_TYPE_CONTACTS = 1;
    public static final int SYNC_TYPE_SELF = 2;
    public static final int SYNC_TYPE_BLACK = 3;
    public static final int SYNC_TYPE_RECENT = 4;

    private final boolean forceSyncFull;
    private final int mSyncType;
    private static final int TYPE = 0;
    private AbsTask task = null;

    public SyncContactsCommand(int syncType, String accountName, boolean forceSyncFull) {
        super(accountName);
        // Only 1–4 are accepted; for example, 0 or 5 throws. Commands made here therefore never
        // reach the default branch below.
        if (syncType <= 0 || syncType > SYNC_TYPE_RECENT) {
            throw  new IllegalArgumentException("Invalid syncType value");
        }
        mSyncType = syncType;
        this.forceSyncFull = forceSyncFull;
    }

    @Override
    public String genBizUUID(Context context) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // Account, the integer form of the full-sync flag and the type are joined with colons.
        // Commands that differ in any of these produce different keys.
        return mAccountName + ":" + getIntValue(forceSyncFull) + ":" + mSyncType;
    }

    @Override
    public AbsTask buildCommandTask(Context context) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        switch (mSyncType) {
            case SYNC_TYPE_CONTACTS:
                // Only the contacts sync receives forceSyncFull. The other types ignore it,
                // although it still changes their key.
                task = new SyncContactsTask(mAccountName, forceSyncFull);
                break;
            case SYNC_TYPE_SELF:
                task = new SyncUserSelfTask(mAccountName);
                break;
            case SYNC_TYPE_BLACK:
                task = new SyncBlackContactsTask(mAccountName);
                break;
            case SYNC_TYPE_RECENT:
                task = new SyncRecentCallsTask(mAccountName);
                break;
            default:
                task = null;
        }
        return task;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must mirror the Parcel constructor: parent fields, then flag, then type.
        writeToParcelParent(dest, flags);
        dest.writeInt(getIntValue(forceSyncFull));
        dest.writeInt(mSyncType);
    }

    /**
     * Restores fields without repeating the 1–4 range check done by the public constructor.
     */
    private SyncContactsCommand(Parcel in) {
        buildFromParcel(in);
        forceSyncFull = getBooleanValue(in.readInt());
        mSyncType = in.readInt();
    }

    public static final Parcelable.Creator<SyncContactsCommand> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            return new SyncContactsCommand(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new SyncContactsCommand[size];
        }
    };
}
