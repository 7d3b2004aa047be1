/*
 * Command that wraps either a folder-change payload or a send-status check for one account, and
 * builds a PushDataTask when executed. Both static builders return null for an empty account name,
 * so callers must check before executing. The creation time is captured in the constructor and
 * carried through the parcel, which makes the business id differ between command instances for the
 * same account.
 */
package com.alibaba.alimei.sdk.task.cmmd;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.alimei.framework.task.AbstractTaskCommand;
import com.alibaba.alimei.sdk.push.data.ChangedFolders;
import com.pnf.dex2jar5;

import com.alibaba.alimei.framework.task.AbsTask;
import unnamed.PushDataTask;

public class PushDataCommand extends AbstractTaskCommand {

    /**
     * Rebuilds commands from parcels written by writeToParcel; the field order must match on both
     * sides.
     */
    public static final Parcelable.Creator<PushDataCommand> CREATOR
        = new Parcelable.Creator<PushDataCommand>() {

        @Override
        public PushDataCommand createFromParcel(Parcel source) {
            dex2jar5.mark(dex2jar5.check() ? 1 : 0);
            return new PushDataCommand(source);
        }

        @Override
        public PushDataCommand[] newArray(int size) {
            return new PushDataCommand[size];
        }

    };

    public static PushDataCommand buildPushCommand(String accountName, ChangedFolders data) {
        return TextUtils.isEmpty(accountName) || data == null ? null
            : new PushDataCommand(accountName, data, false);
    }

    /**
     * Send-status commands carry no folders; the true flag is passed on to PushDataTask.
     */
    public static PushDataCommand buildPushMailSendStatusCommand(String accountName) {
        return TextUtils.isEmpty(accountName) ? null
            : new PushDataCommand(accountName, null, true);
    }

    private final String mAccountName;
    private final ChangedFolders mFolders;
    private final long mCurrentTime;
    private final boolean mIsHandleSendStatus;

    private String mBizUUID = null;

    private PushDataCommand(String accountName, ChangedFolders data, boolean isHandleSendStatus) {
        super(accountName);
        this.mAccountName = accountName;
        this.mFolders = data;
        // The millisecond time goes into genBizUUID, so two commands of the same kind for one
        // account get different ids unless they are created in the same millisecond.
        this.mCurrentTime = System.currentTimeMillis();
        this.mIsHandleSendStatus = isHandleSendStatus;
    }

    @Override
    public AbsTask buildCommandTask(Context context) {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        return new PushDataTask(mAccountName, mFolders, mIsHandleSendStatus);
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them: name, folders, time, then
     * the flag as an int.
     */
    private PushDataCommand(Parcel in) {
        this.mAccountName = in.readString();
        this.mFolders = (ChangedFolders) in.readParcelable(ChangedFolders.class.getClassLoader());
        this.mCurrentTime = in.readLong();
        this.mIsHandleSendStatus = getBooleanValue(in.readInt());
    }

    @Override
    public String genBizUUID(Context context) {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        if (mBizUUID == null) {
            mBizUUID = "PUSHCMMD:" + mAccountName + ":" + mCurrentTime + ":" + mIsHandleSendStatus;
        }
        return mBizUUID;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        dest.writeString(mAccountName);
        dest.writeParcelable(mFolders, flags);
        dest.writeLong(mCurrentTime);
        dest.writeInt(getIntValue(mIsHandleSendStatus));
    }
}
