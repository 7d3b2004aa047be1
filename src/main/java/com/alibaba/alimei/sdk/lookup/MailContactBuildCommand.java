/*
 * Describes a parcelable task command that builds a MailContactBuildTask for one account. Its
 * state round-trips through a Parcel: the parent's fields come first, then the account name.
 */
package com.alibaba.alimei.sdk.lookup;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.task.AbstractTaskCommand;

import com.alibaba.alimei.framework.task.AbsTask;
import unnamed.MailContactBuildTask;

public class MailContactBuildCommand extends AbstractTaskCommand {

    private static final String TAG = "MailContactBuildCommand";

    public MailContactBuildCommand(String accountName) {
        super(accountName);
    }


    @Override
    public AbsTask buildCommandTask(Context context) {
        return new MailContactBuildTask(mAccountName);
    }

    @Override
    public String genBizUUID(Context context) {
        // Gives one id per account, for example "MailContactBuildCommand_user" for account "user",
        // so commands for the same account produce equal ids.
        return TAG + "_" + mAccountName;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match the Parcel constructor below: parent state first, then
        // mAccountName. Otherwise reading would pick up the wrong values.
        writeToParcelParent(dest, flags);
        dest.writeString(mAccountName);
    }

    public MailContactBuildCommand(Parcel in) {
        buildFromParcel(in);
        mAccountName = in.readString();
    }


    /**
     * Raw Creator that the Parcelable machinery uses to rebuild commands through the Parcel
     * constructor and to allocate typed arrays.
     */
    public static final Parcelable.Creator<MailContactBuildCommand> CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel source) {
            return new MailContactBuildCommand(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new MailContactBuildCommand[size];
        }
    };
}
