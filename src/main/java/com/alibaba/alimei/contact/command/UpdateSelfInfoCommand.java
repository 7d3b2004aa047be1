/*
 * Updates the user's own name and display email by building an UpdateSelfInfoTask. The key from
 * genBizUUID combines tag, account and a fixed suffix, so it does not depend on name or email.
 * Fields round-trip through a Parcel in the order name, accountName, email.
 */
package com.alibaba.alimei.contact.command;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.task.AbstractTaskCommand;
import com.pnf.dex2jar5;

import unnamed.UpdateSelfInfoTask;
import com.alibaba.alimei.framework.task.AbsTask;

/**
 * Update self info
 */
public class UpdateSelfInfoCommand extends AbstractTaskCommand {
    private String name;
    private String accountName;
    private String email;
    private static final String TAG = "UpdateSelfInfoCommand";

    public UpdateSelfInfoCommand(String accountName, String name, String email) {
        this.accountName = accountName;
        // The task and the key both read mAccountName, so it must be set here alongside the local
        // copy.
        this.mAccountName = accountName;
        this.name = name;
        this.email = email;
    }

    @Override
    public AbsTask buildCommandTask(Context context) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        return new UpdateSelfInfoTask(mAccountName, name, email);
    }

    @Override
    public String genBizUUID(Context context) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        return TAG + ":" + mAccountName + ":2";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        writeToParcelParent(parcel, flags);
        parcel.writeString(name);
        parcel.writeString(accountName);
        parcel.writeString(email);
    }

    private UpdateSelfInfoCommand(Parcel in) {
        // Parent fields come first and restore mAccountName; the local accountName is then read
        // separately.
        buildFromParcel(in);
        name = in.readString();
        accountName = in.readString();
        email = in.readString();
    }

    public static final Parcelable.Creator<UpdateSelfInfoCommand> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            return new UpdateSelfInfoCommand(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new UpdateSelfInfoCommand[size];
        }
    };
}
