/*
 * Drives sending one message as a parcelable command that creates a SingleMailSendTask. Besides
 * the parent's state it carries the message id, the account id, a source server id and a flag.
 * When the flag is set, it puts the task's try count back to zero each time the task is requested.
 * The task is built once per instance, and the key names the account and the message.
 */
package com.alibaba.alimei.sdk.task.update.command;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.task.AbstractTaskCommand;
import com.pnf.dex2jar5;

import com.alibaba.alimei.framework.task.AbsTask;
import unnamed.SingleMailSendTask;

public class SingleMailSendTaskCommand extends AbstractTaskCommand {
    private static final String TAG = SingleMailSendTaskCommand.class.getSimpleName();
    private boolean mIsResetTaskTryCount = false; // 任务执行次数强制置为0, 可再次执行
    private long messageId;
    private long accountId;
    private String srcServerId;
    /**
     * The task is cached but not written to the parcel, so a command rebuilt from a Parcel
     * constructs a new task on first use.
     */
    private SingleMailSendTask task;
    private String mUUID = null;

    public SingleMailSendTaskCommand(String accountName, long accountId, long messageId,
            String srcServerId, boolean isResetTaskTryCount) {
        super(accountName);
        this.messageId = messageId;
        this.accountId = accountId;
        this.srcServerId = srcServerId;
        mIsResetTaskTryCount = isResetTaskTryCount;
    }

    @Override
    public AbsTask buildCommandTask(Context context) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (task == null) {
            task = new SingleMailSendTask(mAccountName, accountId, messageId, srcServerId);
        }
        // This check runs on every call, not only the first. While the flag is true, a cached task
        // that has accumulated tries is set back to zero each time it is fetched.
        if (mIsResetTaskTryCount) {
            task.tryCount = 0;
        }
        return task;
    }

    @Override
    public String genBizUUID(Context context) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (mUUID == null) {
            // For accountId 2 and messageId 41 the key is "SingleMailSendTaskCommand:2:41";
            // srcServerId and the reset flag are not part of it.
            mUUID = TAG + ":" + accountId + ":" + messageId;
        }
        return mUUID;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        writeToParcelParent(dest, flags);
        // The order must match the Parcel constructor: message id, account id, server id string,
        // then the flag as an int.
        dest.writeLong(messageId);
        dest.writeLong(accountId);
        dest.writeString(srcServerId);
        dest.writeInt(getIntValue(mIsResetTaskTryCount));
    }

    protected SingleMailSendTaskCommand(Parcel in) {
        buildFromParcel(in);
        messageId = in.readLong();
        accountId = in.readLong();
        srcServerId = in.readString();
        mIsResetTaskTryCount = getBooleanValue(in.readInt());
    }

    public static final Parcelable.Creator<SingleMailSendTaskCommand> CREATOR = new Creator<SingleMailSendTaskCommand>() {
        @Override
        public SingleMailSendTaskCommand createFromParcel(Parcel in) {
            return new SingleMailSendTaskCommand(in);
        }

        @Override
        public SingleMailSendTaskCommand[] newArray(int size) {
            return new SingleMailSendTaskCommand[size];
        }
    };
}
