/*
 * Describes deleting mail for an account as a parcelable command that creates a MailDeleteTask.
 * Beyond the parent's state it carries only the account id, which writeToParcel appends and the
 * Parcel constructor reads after buildFromParcel. Once first built, the same task object and the
 * same key string are returned on each call.
 */
package com.alibaba.alimei.sdk.task.update.command;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.task.AbstractTaskCommand;
import com.pnf.dex2jar5;

import com.alibaba.alimei.framework.task.AbsTask;
import unnamed.MailDeleteTask;

public class MailDeleteCommand extends AbstractTaskCommand {

    private static final String TAG = MailDeleteCommand.class.getSimpleName();

    private long accountId;
    private AbsTask task;
    /**
     * The key is cached, and since accountId is only set in the constructors, computing it once
     * gives the same value as recomputing.
     */
    private String mUUID = null;

    public MailDeleteCommand(String aAccountName, long aAccountId) {
        super(aAccountName);
        this.accountId = aAccountId;
    }

    @Override
    public AbsTask buildCommandTask(Context context) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (task == null) {
            // The task is created on the first call only; a command restored from a Parcel has no
            // task yet and builds its own.
            task = new MailDeleteTask(mAccountName, accountId);
        }
        return task;
    }

    private MailDeleteCommand(Parcel in) {
        buildFromParcel(in);
        accountId = in.readLong();
    }

    public static final Parcelable.Creator<MailDeleteCommand> CREATOR = new Creator<MailDeleteCommand>() {
        @Override
        public MailDeleteCommand createFromParcel(Parcel in) {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            return new MailDeleteCommand(in);
        }

        @Override
        public MailDeleteCommand[] newArray(int size) {
            return new MailDeleteCommand[size];
        }
    };

    @Override
    public String genBizUUID(Context aContext) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (mUUID == null) {
            // For accountId 8 this is "MailDeleteCommand:8".
            mUUID = TAG + ":" + accountId;
        }
        return mUUID;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        writeToParcelParent(dest, flags);
        dest.writeLong(accountId);
    }
}
