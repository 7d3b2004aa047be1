/*
 * Turns a tag change for one account into a parcelable command that yields a ChangeTagsTask. Its
 * parcel form is the parent's state followed by the account id as a long, and the Parcel
 * constructor reads them back in that order. The task and the key are computed on first use and
 * cached per instance.
 */
package com.alibaba.alimei.sdk.task.update.command;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.task.AbstractTaskCommand;
import com.pnf.dex2jar5;

import unnamed.ChangeTagsTask;
import com.alibaba.alimei.framework.task.AbsTask;

public class ChangeTagsCommand extends AbstractTaskCommand {

    private static final String TAG = ChangeTagsCommand.class.getSimpleName();

    private long accountId;
    /**
     * The task is kept across calls to buildCommandTask but is not written to the parcel, so a
     * copy made from a Parcel creates its own task.
     */
    private AbsTask task;
    private String mUUID = null;

    public ChangeTagsCommand(String aAccountName, long aAccountId) {
        super(aAccountName);
        this.accountId = aAccountId;
    }

    @Override
    public AbsTask buildCommandTask(Context context) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (task == null) {
            task = new ChangeTagsTask(mAccountName, accountId);
        }
        return task;
    }

    private ChangeTagsCommand(Parcel in) {
        buildFromParcel(in);
        // This read must stay in step with writeToParcel, which writes the id right after the
        // parent's state.
        accountId = in.readLong();
    }

    public static final Parcelable.Creator<ChangeTagsCommand> CREATOR = new Creator<ChangeTagsCommand>() {
        @Override
        public ChangeTagsCommand createFromParcel(Parcel in) {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            return new ChangeTagsCommand(in);
        }

        @Override
        public ChangeTagsCommand[] newArray(int size) {
            return new ChangeTagsCommand[size];
        }
    };

    @Override
    public String genBizUUID(Context aContext) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (mUUID == null) {
            // For accountId 12 the key is "ChangeTagsCommand:12".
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
