/*
 * Carries a request to set the read status of all mail in one mailbox of an account. When the
 * framework calls buildCommandTask, the three constructor values are forwarded to a
 * ChangeAllReadStatusTask. They survive a trip through a Parcel by being written after the
 * parent's state and read back in the same order. genBizUUID derives a key from the account and
 * mailbox ids only.
 */
package com.alibaba.alimei.sdk.task.update.command;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.task.AbstractTaskCommand;
import com.pnf.dex2jar5;

import unnamed.ChangeAllReadStatusTask;
import com.alibaba.alimei.framework.task.AbsTask;

public class ChangeAllReadStatusCommand extends AbstractTaskCommand {

    private static final String TAG = ChangeAllReadStatusCommand.class.getSimpleName();

    private long accountId;
    private long mailboxId;
    /**
     * The key is filled lazily and is not written to the parcel, so a command rebuilt from a
     * Parcel computes it again.
     */
    private String mUUID = null;
    private boolean readStatus;

    public ChangeAllReadStatusCommand(String aAccountName, long aAccountId, long aMailboxId,
            boolean aReadStatus) {
        super(aAccountName);
        accountId = aAccountId;
        mailboxId = aMailboxId;
        readStatus = aReadStatus;
    }

    @Override
    public AbsTask buildCommandTask(Context aContext) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        return new ChangeAllReadStatusTask(mAccountName, accountId, mailboxId, readStatus);
    }

    @Override
    public String genBizUUID(Context aContext) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        if (mUUID == null) {
            // With accountId 3 and mailboxId 7 the key is "ChangeAllReadStatusCommand:3: 7", with
            // a space after the second colon. readStatus is not part of it, so marking read and
            // marking unread on the same mailbox give the same key.
            mUUID = TAG + ":" + accountId + ": " + mailboxId;
        }
        return mUUID;
    }

    private ChangeAllReadStatusCommand(Parcel in) {
        // Parent state comes first, matching writeToParcelParent in writeToParcel; the two longs
        // and the int must then be read in the exact order they were written.
        buildFromParcel(in);

        accountId = in.readLong();
        mailboxId = in.readLong();
        readStatus = getBooleanValue(in.readInt());
    }

    public static final Parcelable.Creator<ChangeAllReadStatusCommand> CREATOR = new Creator<ChangeAllReadStatusCommand>() {
        @Override
        public ChangeAllReadStatusCommand createFromParcel(Parcel in) {
            dex2jar5.b(dex2jar5.a() ? 1 : 0);
            return new ChangeAllReadStatusCommand(in);
        }

        @Override
        public ChangeAllReadStatusCommand[] newArray(int size) {
            return new ChangeAllReadStatusCommand[size];
        }
    };

    @Override
    public void writeToParcel(Parcel source, int flag) {
        dex2jar5.b(dex2jar5.a() ? 1 : 0);
        writeToParcelParent(source, flag);
        source.writeLong(accountId);
        source.writeLong(mailboxId);
        // The boolean is sent as an int and turned back with getBooleanValue in the Parcel
        // constructor.
        source.writeInt(getIntValue(readStatus));
    }
}
