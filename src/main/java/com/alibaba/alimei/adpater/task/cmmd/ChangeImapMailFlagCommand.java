/*
 * Parcelable command that carries a flag change for one mail, named by its server id, and turns it
 * into a ChangeImapMailFlagTask. Android rebuilds it from a Parcel through CREATOR. The cached
 * task and business id are not written to the parcel, so a rebuilt copy creates them again on
 * first use.
 */
package com.alibaba.alimei.adpater.task.cmmd;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.alimei.framework.task.AbstractTaskCommand;
import com.pnf.dex2jar5;

import unnamed.ChangeImapMailFlagTask;
import com.alibaba.alimei.framework.task.AbsTask;
import unnamed.LogFormatter;

public class ChangeImapMailFlagCommand extends AbstractTaskCommand {
    private String mMailServerId;
    private boolean mFlag;
    private AbsTask task;
    private String bizId;
    public static final Parcelable.Creator<ChangeImapMailFlagCommand> CREATOR = new Parcelable.Creator() {
        public final ChangeImapMailFlagCommand createFromParcel(Parcel in) {
            return new ChangeImapMailFlagCommand(in);
        }

        public final ChangeImapMailFlagCommand[] newArray(int size) {
            return new ChangeImapMailFlagCommand[size];
        }
    };

    public ChangeImapMailFlagCommand(String accountName, String mId, boolean mFlag) {
        super(accountName);
        this.mMailServerId = mId;
        this.mFlag = mFlag;
    }

    /**
     * Reads the parent fields, then the server id, then the flag byte, the same order
     * writeToParcel uses. Changing one side without the other shifts every later field.
     */
    public ChangeImapMailFlagCommand(Parcel in) {
        this.buildFromParcel(in);
        this.mMailServerId = in.readString();
        this.mFlag = in.readByte() > 0;
    }

    @Override
    public AbsTask buildCommandTask(Context context) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        // The task is built on the first call and cached, so every later call returns the same
        // instance.
        if (this.task == null) {
            this.task = new ChangeImapMailFlagTask(this.mAccountName, this.mMailServerId, this.mFlag);
        }

        return this.task;
    }

    @Override
    public String genBizUUID(Context context) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        // The id is built lazily from the account name, the server id and a fixed suffix. It stays
        // cached as long as the result is not empty.
        if (TextUtils.isEmpty(this.bizId)) {
            this.bizId = LogFormatter.format(this.mAccountName, "-", this.mMailServerId, "-ImapChangeFlag");
        }

        return this.bizId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        this.writeToParcelParent(dest, flags);
        dest.writeString(this.mMailServerId);
        // The boolean is stored as one byte, 1 or 0, and the reader treats any positive byte as
        // true.
        dest.writeByte(mFlag ? (byte) 1 : (byte) 0);
    }

}
