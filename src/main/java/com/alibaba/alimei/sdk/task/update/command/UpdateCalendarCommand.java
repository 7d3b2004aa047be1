/*
 * Requests a calendar update for one account as a parcelable command that creates an
 * UpdateCalendarTask. It holds no state of its own beyond what the parent stores, so its parcel is
 * just the parent's state.
 */
package com.alibaba.alimei.sdk.task.update.command;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.task.AbstractTaskCommand;
import com.pnf.dex2jar5;

import com.alibaba.alimei.framework.task.AbsTask;
import unnamed.UpdateCalendarTask;

public class UpdateCalendarCommand extends AbstractTaskCommand {
    public static final Parcelable.Creator<UpdateCalendarCommand> CREATOR = new Parcelable.Creator<UpdateCalendarCommand>()
    {
        @Override
        public final UpdateCalendarCommand createFromParcel(Parcel in)
        {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            return new UpdateCalendarCommand(in);
        }
        @Override
        public final UpdateCalendarCommand[] newArray(int size)
        {
            return new UpdateCalendarCommand[size];
        }
    };

    public UpdateCalendarCommand(String accountName)
    {
        super(accountName);
    }

    private UpdateCalendarCommand(Parcel in)
    {
        buildFromParcel(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        // Only the parent's state is written; the Parcel constructor reads it back with
        // buildFromParcel and nothing more.
        writeToParcelParent(dest, flags);
    }

    @Override
    public AbsTask buildCommandTask(Context context)
    {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // A fresh task is created on every call.
        return new UpdateCalendarTask(this.mAccountName);
    }

    @Override
    public String genBizUUID(Context context)
    {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // For account "acct1" the key is "acct1 : UpdateCalendarTask", one key per account.
        return this.mAccountName + " : " + "UpdateCalendarTask";
    }
}
