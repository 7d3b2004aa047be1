/*
 * Parcelable command that builds a CommonDownloadMailDetailTask for one account; its only state is
 * the account name. Unlike its sibling commands, it caches nothing and writes only that name to
 * the Parcel.
 */
package com.alibaba.alimei.adpater.task.cmmd;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.task.AbstractTaskCommand;
import com.pnf.dex2jar5;

import com.alibaba.alimei.framework.task.AbsTask;
import unnamed.CommonDownloadMailDetailTask;

public class CommonDownloadMailDetailCommand extends AbstractTaskCommand {

    private static final String TAG = CommonDownloadMailDetailCommand.class.getSimpleName();

    public CommonDownloadMailDetailCommand(String accountName) {
        super(accountName);
    }

    @Override
    public AbsTask buildCommandTask(Context context) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        return new CommonDownloadMailDetailTask(mAccountName);
    }

    @Override
    public String genBizUUID(Context context) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        // For account name "acct" this returns "CommonDownloadMailDetailCommand:acct", so there is
        // one id per account.
        return TAG + ":" + mAccountName;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the account name is written, without the parent fields. The Parcel constructor
        // reads back just this one string, so the two must change together.
        dest.writeString(mAccountName);
    }

    private CommonDownloadMailDetailCommand(Parcel in) {
        mAccountName = in.readString();
    }

    public static final Parcelable.Creator<CommonDownloadMailDetailCommand> CREATOR = new Parcelable.Creator<CommonDownloadMailDetailCommand>() {

        @Override
        public CommonDownloadMailDetailCommand createFromParcel(Parcel source) {
            dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
            return new CommonDownloadMailDetailCommand(source);
        }

        @Override
        public CommonDownloadMailDetailCommand[] newArray(int size) {
            return new CommonDownloadMailDetailCommand[size];
        }
    };
}
