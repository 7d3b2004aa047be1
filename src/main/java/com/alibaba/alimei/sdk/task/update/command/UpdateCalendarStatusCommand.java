/*
 * Carries a status change for a calendar item, tied to a mail id and a calendar id, as a
 * parcelable command that produces an UpdateCalendarStatusTask. The four-argument constructor
 * fills in the account from AccountManager's default account. The one-argument form sets only the
 * account and leaves the other fields at their defaults. genBizUUID keys on the account, mail and
 * calendar ids.
 */
package com.alibaba.alimei.sdk.task.update.command;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.task.AbstractTaskCommand;
import com.pnf.dex2jar5;

import unnamed.AccountManager;
import com.alibaba.alimei.framework.task.AbsTask;
import unnamed.UpdateCalendarStatusTask;

public class UpdateCalendarStatusCommand extends AbstractTaskCommand {
    String mMailId;
    String mCalendarId;
    int oldStatus;
    int status;


    public static final Parcelable.Creator<UpdateCalendarStatusCommand> CREATOR = new Parcelable.Creator<UpdateCalendarStatusCommand>() {
        @Override
        public UpdateCalendarStatusCommand createFromParcel(Parcel in) {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            return new UpdateCalendarStatusCommand(in);
        }

        @Override
        public UpdateCalendarStatusCommand[] newArray(int size) {
            return new UpdateCalendarStatusCommand[size];
        }
    };

    public UpdateCalendarStatusCommand(String mailId, String calendarId, int oldStatus, int status) {
        // This delegates to the account-name constructor with the default account name, then
        // stores the ids and both statuses.
        this(AccountManager.getInstance().getDefaultAccountName());
        this.mMailId = mailId;
        this.mCalendarId = calendarId;
        this.status = status;
        this.oldStatus = oldStatus;
    }

    public UpdateCalendarStatusCommand(String accountName) {
        super(accountName);
    }

    private UpdateCalendarStatusCommand(Parcel in) {
        buildFromParcel(in);
        mMailId = in.readString();
        mCalendarId = in.readString();
        // status is read before oldStatus, mirroring writeToParcel, even though the constructor
        // and the task take oldStatus first.
        status = in.readInt();
        oldStatus = in.readInt();
    }

    /**
     * Write order is parent state, mail id, calendar id, status, old status. The Parcel constructor reads them
     * in that order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeToParcelParent(dest, flags);
        dest.writeString(mMailId);
        dest.writeString(mCalendarId);
        dest.writeInt(status);
        dest.writeInt(oldStatus);
    }

    @Override
    public AbsTask buildCommandTask(Context context) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // A new task is made on each call, with the old status passed before the current one.
        return new UpdateCalendarStatusTask(mAccountName, mMailId, mCalendarId, oldStatus, status);
    }

    @Override
    public String genBizUUID(Context context) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // For account "acct1", mail "m1" and calendar "c1" the key is "acct1:m1:c1"; the statuses
        // are not part of it.
        return this.mAccountName + ":" + this.mMailId + ":" + this.mCalendarId;
    }
}
