/*
 * Updates the user's own contact name by building an UpdateUserSelfContactTask. Both the task and
 * the genBizUUID key use this class's own accountName field rather than the parent's mAccountName.
 * Email is stored and parceled but is not passed to the task.
 */
package com.alibaba.alimei.contact.command;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.task.AbstractTaskCommand;
import com.pnf.dex2jar5;

import unnamed.UpdateUserSelfContactTask;
import com.alibaba.alimei.framework.task.AbsTask;

/**
 * 更新用户个人信息
 */
public class UpdateUserSelfContactCommand extends AbstractTaskCommand {

    private static final String TAG = "UpdateUserSelfContactCommand";
    private String name;
    private String accountName;
    private String email;

    /**
     * Email stays null for this form.
     */
    public UpdateUserSelfContactCommand(String accountName, String name) {
        this.accountName = accountName;
        this.name = name;
        this.email = null;
    }

    public UpdateUserSelfContactCommand(String accountName, String name, String email) {
        this.accountName = accountName;
        this.name = name;
        this.email = email;
    }

    @Override
    public AbsTask buildCommandTask(Context context) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        return new UpdateUserSelfContactTask(accountName, name);
    }

    @Override
    public String genBizUUID(Context context) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        // The suffix matches UpdateSelfInfoCommand, but the different TAG keeps the two keys
        // apart.
        return TAG + ":" + accountName + ":2";
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        writeToParcelParent(parcel, flags);
        // Order is accountName, name, email. The Parcel constructor reads them in exactly this
        // order.
        parcel.writeString(accountName);
        parcel.writeString(name);
        parcel.writeString(email);
    }

    private UpdateUserSelfContactCommand(Parcel in) {
        buildFromParcel(in);
        accountName = in.readString();
        name = in.readString();
        email = in.readString();
    }

    public static final Parcelable.Creator<UpdateUserSelfContactCommand> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            return new UpdateUserSelfContactCommand(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new UpdateUserSelfContactCommand[size];
        }
    };
}
