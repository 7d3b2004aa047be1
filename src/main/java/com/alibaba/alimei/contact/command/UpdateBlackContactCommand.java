/*
 * Applies a blacklist action to a list of email addresses by building an UpdateBlackContactTask.
 * The key from genBizUUID contains tag, account and action but not the addresses. Two commands
 * with the same action therefore share a key even when their lists differ.
 */
package com.alibaba.alimei.contact.command;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.task.AbstractTaskCommand;
import com.pnf.dex2jar5;

import java.util.ArrayList;
import java.util.List;

import unnamed.UpdateBlackContactTask;
import com.alibaba.alimei.framework.task.AbsTask;

/**
 * update black state command
 */
public class UpdateBlackContactCommand extends AbstractTaskCommand {
    private List<String> emailList;
    private int action;
    private static final String TAG = "UpdateBlackContactCommand";

    /**
     * No account name is passed to the parent here, so mAccountName in the key is whatever the
     * parent holds.
     */
    public UpdateBlackContactCommand(int action, List<String> emailList) {
        this.action = action;
        this.emailList = emailList;
    }
    @Override
    public AbsTask buildCommandTask(Context context) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        return new UpdateBlackContactTask(action,emailList);
    }

    @Override
    public String genBizUUID(Context context) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        return TAG + ":" + mAccountName + ":" + action;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        writeToParcelParent(parcel, i);
        parcel.writeInt(action);
        // If emailList is null, writeList records that, and readList then leaves the new ArrayList
        // empty. A null list comes back as an empty one.
        parcel.writeList(emailList);
    }

    private UpdateBlackContactCommand(Parcel in) {
        buildFromParcel(in);
        action = in.readInt();
        emailList = new ArrayList<String>();
        in.readList(emailList, null);
    }

    public static final Parcelable.Creator<UpdateBlackContactCommand> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            return new UpdateBlackContactCommand(source);

        }

        @Override
        public Object[] newArray(int size) {
            return new UpdateBlackContactCommand[size];
        }
    };
}
