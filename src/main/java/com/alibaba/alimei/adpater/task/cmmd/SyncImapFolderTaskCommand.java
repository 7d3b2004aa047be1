/*
 * Wraps a request for an IMAP folder sync of one account, either full or not, so it can be
 * parcelled and later turned into a task. The full-sync flag travels as an int after the parent's
 * fields and is restored by the private constructor that CREATOR calls.
 */
package com.alibaba.alimei.adpater.task.cmmd;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.task.AbstractTaskCommand;
import com.pnf.dex2jar5;

import com.alibaba.alimei.framework.task.AbsTask;
import unnamed.SyncImapFolderTask;

public class SyncImapFolderTaskCommand extends AbstractTaskCommand {
    private boolean isFullSync;

    public static final Parcelable.Creator<SyncImapFolderTaskCommand> CREATOR = new Parcelable.Creator<SyncImapFolderTaskCommand>() {
        @Override
        public SyncImapFolderTaskCommand createFromParcel(final Parcel source) {
            dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
            return new SyncImapFolderTaskCommand(source);
        }

        @Override
        public SyncImapFolderTaskCommand[] newArray(final int size) {
            return new SyncImapFolderTaskCommand[size];
        }
    };

    public SyncImapFolderTaskCommand(String accountName, boolean isFullSync) {
        super(accountName);
        this.isFullSync = isFullSync;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeToParcelParent(dest, flags);
        // Stored as an int; the Parcel constructor turns it back into a boolean with
        // getBooleanValue, reading it right after the parent fields.
        dest.writeInt(getIntValue(isFullSync));
    }

    private SyncImapFolderTaskCommand(final Parcel source) {
        buildFromParcel(source);
        this.isFullSync = getBooleanValue(source.readInt());
    }

    @Override
    public AbsTask buildCommandTask(final Context context) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        SyncImapFolderTask task = new SyncImapFolderTask(mAccountName, isFullSync);
        return task;
    }

    @Override
    public String genBizUUID(final Context context) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        // Depends only on the account name, so a full and a non-full request for the same account
        // give the same string, such as "SyncCommonFolderTaskCommand:a".
        return "SyncCommonFolderTaskCommand:" + mAccountName;
    }
}
