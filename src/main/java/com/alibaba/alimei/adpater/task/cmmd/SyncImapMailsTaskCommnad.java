/*
 * Wraps a request to sync the mails of one IMAP folder so it can be parcelled and later turned
 * into a task. The folder id is written after the parent's fields and read back in the same order
 * by the private constructor that CREATOR calls. buildCommandTask hands the account name and
 * folder id to the task.
 */
package com.alibaba.alimei.adpater.task.cmmd;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.task.AbstractTaskCommand;
import com.pnf.dex2jar5;

import com.alibaba.alimei.framework.task.AbsTask;
import unnamed.SyncImapMailsTask;

public class SyncImapMailsTaskCommnad extends AbstractTaskCommand {
    private static final String TAG = SyncImapMailsTaskCommnad.class.getSimpleName();
    private final long mFolderId;

    public static final Parcelable.Creator<SyncImapMailsTaskCommnad> CREATOR = new Parcelable.Creator<SyncImapMailsTaskCommnad>() {
        @Override
        public SyncImapMailsTaskCommnad createFromParcel(Parcel source) {
            dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
            return new SyncImapMailsTaskCommnad(source);
        }

        @Override
        public SyncImapMailsTaskCommnad[] newArray(int size) {
            return new SyncImapMailsTaskCommnad[size];
        }
    };

    public SyncImapMailsTaskCommnad(String accountName, long folderId) {
        super(accountName);
        mFolderId = folderId;
    }

    private SyncImapMailsTaskCommnad(Parcel in) {
        buildFromParcel(in);
        // Must follow buildFromParcel to match writeToParcel, which writes the parent's fields
        // before the folder id.
        mFolderId = in.readLong();
    }

    @Override
    public AbsTask buildCommandTask(Context context) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        SyncImapMailsTask task = new SyncImapMailsTask(mAccountName, mFolderId);
        return task;
    }

    @Override
    public String genBizUUID(Context context) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        // For account "a" and folder 7 this gives "SyncImapMailsTaskCommnad:a:7".
        return "SyncImapMailsTaskCommnad:" + mAccountName + ":" + mFolderId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        writeToParcelParent(dest, flags);
        dest.writeLong(mFolderId);
    }
}
