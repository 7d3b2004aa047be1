/*
 * Represents a favorite-flag change for one account as a parcelable command that produces a
 * ChangeFavoriteFlagTask. The account id is the only value carried beyond the parent's state: it
 * is written after writeToParcelParent and read back after buildFromParcel. The task and the key
 * are both built on first request and reused afterwards on the same command object.
 */
package com.alibaba.alimei.sdk.task.update.command;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.task.AbstractTaskCommand;
import com.pnf.dex2jar5;

import unnamed.ChangeFavoriteFlagTask;
import com.alibaba.alimei.framework.task.AbsTask;

public class ChangeFavoriteFlagCommand extends AbstractTaskCommand {

    private static final String TAG = ChangeFavoriteFlagCommand.class.getSimpleName();

    private long accountId;
    /**
     * The task is cached but not parcelled, so a command recreated from a Parcel builds a fresh
     * task on its first buildCommandTask call.
     */
    private AbsTask task;
    private String mUUID = null;

    public ChangeFavoriteFlagCommand(String aAccountName, long aAccountId) {
        super(aAccountName);
        this.accountId = aAccountId;
    }

    @Override
    public AbsTask buildCommandTask(Context context) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // Repeated calls return the same task instance rather than a new one.
        if (task == null) {
            task = new ChangeFavoriteFlagTask(mAccountName, accountId);
        }
        return task;
    }

    private ChangeFavoriteFlagCommand(Parcel in) {
        buildFromParcel(in);

        accountId = in.readLong();
    }

    public static final Parcelable.Creator<ChangeFavoriteFlagCommand> CREATOR = new Creator<ChangeFavoriteFlagCommand>() {
        @Override
        public ChangeFavoriteFlagCommand createFromParcel(Parcel in) {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            return new ChangeFavoriteFlagCommand(in);
        }

        @Override
        public ChangeFavoriteFlagCommand[] newArray(int size) {
            return new ChangeFavoriteFlagCommand[size];
        }
    };

    @Override
    public String genBizUUID(Context aContext) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (mUUID == null) {
            // For accountId 5 the key is "ChangeFavoriteFlagCommand:5", shared by every such
            // command for that account.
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
