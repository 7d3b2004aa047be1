/*
 * Represents work on a single draft message as a parcelable command producing a SingleDraftTask.
 * After the parent's state it carries a message id and an account id. The constructor takes them
 * as account then message, but the parcel stores the message id first. The task and the key, which
 * names both ids, are built on first request and kept.
 */
package com.alibaba.alimei.sdk.task.update.command;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.task.AbstractTaskCommand;
import com.pnf.dex2jar5;

import com.alibaba.alimei.framework.task.AbsTask;
import unnamed.SingleDraftTask;

public class SingleDraftTaskCommand extends AbstractTaskCommand {
    private static final String TAG = SingleDraftTaskCommand.class.getSimpleName();

    private long messageId;
    private long accountId;
    /**
     * The task is typed as SingleDraftTask rather than AbsTask and is not parcelled, so a restored
     * command builds a new one.
     */
    private SingleDraftTask task;
    private String mUUID = null;

    public SingleDraftTaskCommand(String accountName, long accountId, long messageId) {
        super(accountName);
        this.messageId = messageId;
        this.accountId = accountId;
    }

    @Override
    public AbsTask buildCommandTask(Context context) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (task == null) {
            task = new SingleDraftTask(mAccountName, accountId,messageId);
        }
        return task;
    }

    protected SingleDraftTaskCommand(Parcel in) {
        buildFromParcel(in);
        // The order is message id then account id, the same as writeToParcel; swapping these reads
        // would silently exchange the two values.
        messageId = in.readLong();
        accountId = in.readLong();
    }

    @Override
    public String genBizUUID(Context context) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (mUUID == null) {
            // For accountId 2 and messageId 41 the key is "SingleDraftTaskCommand:2:41", so each
            // draft gets its own key.
            mUUID = TAG + ":" + accountId + ":" + messageId;
        }
        return mUUID;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        writeToParcelParent(dest, flags);
        dest.writeLong(messageId);
        dest.writeLong(accountId);
    }

    public static final Parcelable.Creator<SingleDraftTaskCommand> CREATOR = new Creator<SingleDraftTaskCommand>() {
        @Override
        public SingleDraftTaskCommand createFromParcel(Parcel in) {
            return new SingleDraftTaskCommand(in);
        }

        @Override
        public SingleDraftTaskCommand[] newArray(int size) {
            return new SingleDraftTaskCommand[size];
        }
    };
}
