/*
 * Wraps a request to sync IMAP flags for one folder over a UID range from startUid to endUid, in a
 * form that can be parcelled and later turned into a task. The three longs are written after the
 * parent's fields and read back in the same order by the private constructor that CREATOR calls.
 * buildCommandTask passes them unchanged to the task.
 */
package com.alibaba.alimei.adpater.task.cmmd;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.task.AbstractTaskCommand;
import com.pnf.dex2jar5;

import com.alibaba.alimei.framework.task.AbsTask;
import unnamed.SyncImapFlagsTask;

public class SyncImapFlagsTaskCommand extends AbstractTaskCommand {
    private static final String TAG = SyncImapFlagsTaskCommand.class.getSimpleName();
    private final long mFolderId;
    private final long mStartUid;
    private final long mEndUid;

    public static final Parcelable.Creator<SyncImapFlagsTaskCommand> CREATOR = new Parcelable.Creator<SyncImapFlagsTaskCommand>() {
        @Override
        public SyncImapFlagsTaskCommand createFromParcel(Parcel source) {
            dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
            return new SyncImapFlagsTaskCommand(source);
        }

        @Override
        public SyncImapFlagsTaskCommand[] newArray(int size) {
            return new SyncImapFlagsTaskCommand[size];
        }
    };

    public SyncImapFlagsTaskCommand(String accountName, long folderId, long startUid, long endUid) {
        super(accountName);
        mFolderId = folderId;
        mStartUid = startUid;
        mEndUid = endUid;
    }

    private SyncImapFlagsTaskCommand(Parcel in) {
        buildFromParcel(in);
        mFolderId = in.readLong();
        mStartUid = in.readLong();
        mEndUid = in.readLong();
    }

    @Override
    public AbsTask buildCommandTask(Context context) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        SyncImapFlagsTask task = new SyncImapFlagsTask(mAccountName, mFolderId, mStartUid, mEndUid);
        return task;
    }

    @Override
    public String genBizUUID(Context context) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        // Joins every field with colons, so account "a", folder 3 and UIDs 10 to 20 give
        // "SyncImapFlagsTaskCommand:a:3:10:20", and each of the four fields appears in the string.
        return "SyncImapFlagsTaskCommand:" + mAccountName + ":" + mFolderId + ":" + mStartUid + ":" + mEndUid;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        // Parent data must come before the longs, and the folder, start, end order must match the
        // Parcel constructor.
        writeToParcelParent(dest, flags);
        dest.writeLong(mFolderId);
        dest.writeLong(mStartUid);
        dest.writeLong(mEndUid);
    }
}
