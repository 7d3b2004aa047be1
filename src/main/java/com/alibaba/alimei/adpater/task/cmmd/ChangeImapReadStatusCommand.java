/*
 * Parcelable command that wraps a ChangeImapReadStatusTask for one account, known by its name and
 * numeric id. Only the parent fields and accountId travel through the Parcel. The task and the id
 * string are built lazily and cached on each instance, so a copy rebuilt from a parcel creates
 * them again.
 */
package com.alibaba.alimei.adpater.task.cmmd;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.task.AbstractTaskCommand;
import com.pnf.dex2jar5;

import unnamed.ChangeImapReadStatusTask;
import com.alibaba.alimei.framework.task.AbsTask;

public class ChangeImapReadStatusCommand extends AbstractTaskCommand {
    private static final String TAG = ChangeImapReadStatusCommand.class.getSimpleName();
    private long accountId;
    private AbsTask task;
    private String mUUID = null;
    public static final Parcelable.Creator<ChangeImapReadStatusCommand> CREATOR = new Parcelable.Creator() {
        public final ChangeImapReadStatusCommand createFromParcel(Parcel in) {
            dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
            return new ChangeImapReadStatusCommand(in);
        }

        public final ChangeImapReadStatusCommand[] newArray(int size) {
            return new ChangeImapReadStatusCommand[size];
        }
    };

    public ChangeImapReadStatusCommand(String accountName, long accountId) {
        super(accountName);
        this.accountId = accountId;
    }

    @Override
    public AbsTask buildCommandTask(Context context) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        // The task is created on the first call and reused afterwards.
        if (this.task == null) {
            this.task = new ChangeImapReadStatusTask(this.mAccountName, this.accountId);
        }

        return this.task;
    }

    /**
     * This constructor is private and reached only through CREATOR. It reads the parent fields,
     * then accountId, in the order writeToParcel writes them.
     */
    private ChangeImapReadStatusCommand(Parcel in) {
        this.buildFromParcel(in);
        this.accountId = in.readLong();
    }

    @Override
    public String genBizUUID(Context context) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        if (this.mUUID == null) {
            // The id depends only on accountId. For accountId 7 it is
            // "ChangeImapReadStatusCommand:7", so any two of these commands for the same id share
            // it, whatever the account name.
            mUUID = TAG + ":" + this.accountId;
        }

        return this.mUUID;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        this.writeToParcelParent(dest, flags);
        dest.writeLong(this.accountId);
    }

}
