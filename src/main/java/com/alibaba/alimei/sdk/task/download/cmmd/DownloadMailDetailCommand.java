/*
 * Wraps a download of mail details for one account as a parcelable command. Callers construct it
 * with an account name, the framework may move it across a Parcel through CREATOR, and
 * buildCommandTask turns it into a DownloadMailDetailTask. genBizUUID builds its key from the
 * class tag and the account name, so every command for the same account yields the same key.
 */
package com.alibaba.alimei.sdk.task.download.cmmd;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.task.AbstractTaskCommand;
import com.pnf.dex2jar5;

import com.alibaba.alimei.framework.task.AbsTask;
import unnamed.DownloadMailDetailTask;

public class DownloadMailDetailCommand extends AbstractTaskCommand {
    private static final String TAG = "DownloadMailDetailCommand";
    public static final Parcelable.Creator<DownloadMailDetailCommand> CREATOR = new Parcelable.Creator<DownloadMailDetailCommand>()
    {
        @Override
        public final DownloadMailDetailCommand createFromParcel(Parcel in)
        {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            return new DownloadMailDetailCommand(in);
        }

        @Override
        public final DownloadMailDetailCommand[] newArray(int size)
        {
            return new DownloadMailDetailCommand[size];
        }
    };

    public DownloadMailDetailCommand(String mAccountName)
    {
        super(mAccountName);
    }

    @Override
    public AbsTask buildCommandTask(Context context)
    {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // A new task is created on each call; nothing is cached on the command.
        return new DownloadMailDetailTask(this.mAccountName);
    }

    @Override
    public String genBizUUID(Context context)
    {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // For account name "acct1" this returns "DownloadMailDetailCommand:acct1".
        return TAG + ":" + this.mAccountName;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // Only the account name string goes into the parcel, and the Parcel constructor below
        // reads back that single string, so the two must change together.
        parcel.writeString(this.mAccountName);
    }

    private DownloadMailDetailCommand(Parcel in)
    {
        this.mAccountName = in.readString();
    }
}
