/*
 * Wraps a mail move for one account as a parcelable command that yields a MailMoveTask. The parcel
 * holds the parent's state and then the account id, and the Parcel constructor restores them in
 * the same sequence. The task and the key are built lazily and reused for the life of the
 * instance.
 */
package com.alibaba.alimei.sdk.task.update.command;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.task.AbstractTaskCommand;
import com.pnf.dex2jar5;

import com.alibaba.alimei.framework.task.AbsTask;
import unnamed.MailMoveTask;

public class MailMoveCommand extends AbstractTaskCommand {

    private static final String TAG = MailMoveCommand.class.getSimpleName();

    private long accountId;
    /**
     * The task is not parcelled; each command object, including one rebuilt from a Parcel, owns at
     * most one task built here.
     */
    private AbsTask task;
    private String mUUID = null;

    public MailMoveCommand(String aAccountName, long aAccountId) {
        super(aAccountName);
        this.accountId = aAccountId;
    }

    @Override
    public AbsTask buildCommandTask(Context context) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (task == null) {
            task = new MailMoveTask(mAccountName, accountId);
        }
        return task;
    }

    private MailMoveCommand(Parcel in) {
        buildFromParcel(in);
        // The id is read after buildFromParcel because writeToParcel writes the parent's state
        // before this long.
        accountId = in.readLong();
    }

    public static final Parcelable.Creator<MailMoveCommand> CREATOR = new Creator<MailMoveCommand>() {
        @Override
        public MailMoveCommand createFromParcel(Parcel in) {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            return new MailMoveCommand(in);
        }

        @Override
        public MailMoveCommand[] newArray(int size) {
            return new MailMoveCommand[size];
        }
    };

    @Override
    public String genBizUUID(Context aContext) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (mUUID == null) {
            // For accountId 8 the key is "MailMoveCommand:8", so it differs from the delete
            // command's key for the same account only by the class name.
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
