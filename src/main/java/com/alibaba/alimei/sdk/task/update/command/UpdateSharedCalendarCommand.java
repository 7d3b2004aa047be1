/*
 * Requests an update of a shared calendar as a parcelable command. It builds an
 * UpdateSharedCalendarTask from the account name, the shared account's name and a server id. Both
 * extra fields are final and assigned in each constructor. The parcel holds the parent's state
 * followed by the two strings in a fixed order.
 */
package com.alibaba.alimei.sdk.task.update.command;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.task.AbstractTaskCommand;
import com.pnf.dex2jar5;

import com.alibaba.alimei.framework.task.AbsTask;
import unnamed.UpdateSharedCalendarTask;

public class UpdateSharedCalendarCommand extends AbstractTaskCommand {
    private final String mSharedAccountName;
    private final String mServerId;

    public static final Parcelable.Creator<UpdateSharedCalendarCommand> CREATOR = new Parcelable.Creator<UpdateSharedCalendarCommand>()
    {
        @Override
        public final UpdateSharedCalendarCommand createFromParcel(Parcel in)
        {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            return new UpdateSharedCalendarCommand(in);
        }
        @Override
        public final UpdateSharedCalendarCommand[] newArray(int size)
        {
            return new UpdateSharedCalendarCommand[size];
        }
    };

    public UpdateSharedCalendarCommand(String accountName, String sharedAccountName, String serverId)
    {
        super(accountName);
        this.mSharedAccountName = sharedAccountName;
        this.mServerId = serverId;
    }

    private UpdateSharedCalendarCommand(Parcel in)
    {
        buildFromParcel(in);
        // These are read in the order writeToParcel writes them: shared account name, then server
        // id.
        this.mSharedAccountName = in.readString();
        this.mServerId = in.readString();
    }

    @Override
    public AbsTask buildCommandTask(Context context)
    {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // A new task is made on every call.
        return new UpdateSharedCalendarTask(this.mAccountName, this.mSharedAccountName, this.mServerId);
    }

    @Override
    public String genBizUUID(Context context)
    {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // For accounts "acct1" and "shared1" and server id "s9" the key is
        // "UpdateSharedCalendarCommand : acct1 : shared1:s9"; the separators are spaced except the
        // last one.
        return "UpdateSharedCalendarCommand : " + this.mAccountName + " : " + this.mSharedAccountName + ":" + this.mServerId;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        writeToParcelParent(parcel, flags);
        // The order must match the Parcel constructor, which reads these two strings after
        // buildFromParcel.
        parcel.writeString(this.mSharedAccountName);
        parcel.writeString(this.mServerId);
    }
}
