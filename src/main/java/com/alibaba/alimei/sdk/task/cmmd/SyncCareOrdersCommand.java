/*
 * Command that builds a SyncCareOrdersTask for one account name and parcels only that name. Its
 * business id is "SyncCareOrdersCommand:" followed by the name, cached after first use, so all
 * commands for the same account share one id.
 */
package com.alibaba.alimei.sdk.task.cmmd;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.task.AbstractTaskCommand;
import com.pnf.dex2jar5;

import com.alibaba.alimei.framework.task.AbsTask;
import unnamed.SyncCareOrdersTask;

public class SyncCareOrdersCommand extends AbstractTaskCommand {

    private static final String TAG = "SyncCareOrdersCommand";

    public static final Parcelable.Creator<SyncCareOrdersCommand> CREATOR
        = new Parcelable.Creator<SyncCareOrdersCommand>() {

        @Override
        public SyncCareOrdersCommand createFromParcel(Parcel source) {
            dex2jar5.mark(dex2jar5.check() ? 1 : 0);
            return new SyncCareOrdersCommand(source);
        }

        @Override
        public SyncCareOrdersCommand[] newArray(int size) {
            return new SyncCareOrdersCommand[size];
        }

    };

    /**
     * buildCommandTask and genBizUUID both read this field.
     */
    private String mAccountName;

    private String mUUID;

    public SyncCareOrdersCommand(String accountName) {
        mAccountName = accountName;
    }

    /**
     * Reads only the name, matching writeToParcel.
     */
    private SyncCareOrdersCommand(Parcel in) {
        this.mAccountName = in.readString();
    }

    @Override
    public AbsTask buildCommandTask(Context context) {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        return new SyncCareOrdersTask(mAccountName);
    }

    @Override
    public String genBizUUID(Context context) {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        if (mUUID == null) {
            mUUID = TAG + ":" + mAccountName;
        }
        return mUUID;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mAccountName);
    }

}
