/*
 * Parcelable command that wraps a MailMoveImapTask for one account, known by its name and numeric
 * id. Only the parent fields and accountId travel through the Parcel. The task and the id string
 * are built lazily and cached on each instance, so a copy rebuilt through CREATOR creates them
 * again.
 */
package com.alibaba.alimei.adpater.task.cmmd;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.task.AbstractTaskCommand;
import com.pnf.dex2jar5;

import com.alibaba.alimei.framework.task.AbsTask;
import unnamed.MailMoveImapTask;

public class MailMoveImapCommand extends AbstractTaskCommand {
    private static final String TAG = MailMoveImapCommand.class.getSimpleName();
    private long accountId;
    private AbsTask task;
    private String mUUID = null;
    public static final Parcelable.Creator<MailMoveImapCommand> CREATOR = new Parcelable.Creator() {
        public final MailMoveImapCommand createFromParcel(Parcel in) {
            dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
            return new MailMoveImapCommand(in);
        }

        public final MailMoveImapCommand[] newArray(int size) {
            return new MailMoveImapCommand[size];
        }
    };

    public MailMoveImapCommand(String accountName, long accountId) {
        super(accountName);
        this.accountId = accountId;
    }

    @Override
    public AbsTask buildCommandTask(Context context) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        // The task is created on the first call and reused afterwards.
        if (this.task == null) {
            this.task = new MailMoveImapTask(this.mAccountName, this.accountId);
        }

        return this.task;
    }

    /**
     * This constructor is private and reached only through CREATOR. It reads the parent fields,
     * then accountId, in the order writeToParcel writes them.
     */
    private MailMoveImapCommand(Parcel in) {
        this.buildFromParcel(in);
        this.accountId = in.readLong();
    }

    @Override
    public String genBizUUID(Context context) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        if (this.mUUID == null) {
            // For accountId 3 this yields "MailMoveImapCommand:3". The account name plays no part,
            // so every such command for the same id shares it.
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
