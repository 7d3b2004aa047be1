/*
 * Packages a read-status change for one account into a parcelable command whose task is a
 * ChangeReadStatusTask. writeToParcel appends the account id after writeToParcelParent, and the
 * Parcel constructor reads it after buildFromParcel, so the two orders must stay aligned. Both the
 * task and the business key are created lazily and then kept on the instance.
 */
package com.alibaba.alimei.sdk.task.update.command;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.task.AbstractTaskCommand;
import com.pnf.dex2jar5;

import unnamed.ChangeReadStatusTask;
import com.alibaba.alimei.framework.task.AbsTask;

public class ChangeReadStatusCommand extends AbstractTaskCommand {

    private static final String TAG = ChangeReadStatusCommand.class.getSimpleName();

    private long accountId;
    /**
     * This field is not part of the parcel, so after unparceling it starts as null and the task is
     * rebuilt.
     */
    private AbsTask task;
    private String mUUID = null;

    public ChangeReadStatusCommand(String aAccountName, long aAccountId) {
        super(aAccountName);
        accountId = aAccountId;
    }

    @Override
    public AbsTask buildCommandTask(Context context) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (task == null) {
            // The task is built once per command object; later calls hand back this same instance.
            task = new ChangeReadStatusTask(mAccountName, accountId);
        }
        return task;
    }

    private ChangeReadStatusCommand(Parcel in) {
        buildFromParcel(in);
        accountId = in.readLong();
    }

    public static final Parcelable.Creator<ChangeReadStatusCommand> CREATOR = new Creator<ChangeReadStatusCommand>() {
        @Override
        public ChangeReadStatusCommand createFromParcel(Parcel in) {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            return new ChangeReadStatusCommand(in);
        }

        @Override
        public ChangeReadStatusCommand[] newArray(int size) {
            return new ChangeReadStatusCommand[size];
        }
    };

    @Override
    public String genBizUUID(Context aContext) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (mUUID == null) {
            // For accountId 5 this yields "ChangeReadStatusCommand:5". No mail-specific value is
            // included, so all such commands for one account share the key.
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
