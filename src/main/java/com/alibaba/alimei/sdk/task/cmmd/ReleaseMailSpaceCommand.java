/*
 * Command that frees mail storage, either for one account with an attachmentRemainCount or, when
 * the task type is 1, for all accounts. buildCommandTask creates the ReleaseMailSpaceTask on the
 * first call and reuses it afterwards. The parcel carries the parent fields, followed by the
 * account id, the remaining count and the task type.
 */
package com.alibaba.alimei.sdk.task.cmmd;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.task.AbstractTaskCommand;
import com.pnf.dex2jar5;

import com.alibaba.alimei.framework.task.AbsTask;
import unnamed.ReleaseMailSpaceTask;

public class ReleaseMailSpaceCommand extends AbstractTaskCommand {

    private static final String TAG = "ReleaseMailStorageCommand";

    /**
     * 0 selects a single-account task and 1 an all-accounts task; this class sets no other value.
     */
    private int mTaskType = 0;

    private final int attachmentRemainCount;

    public static final Parcelable.Creator<ReleaseMailSpaceCommand> CREATOR = new Parcelable.Creator<ReleaseMailSpaceCommand>() {

        @Override
        public ReleaseMailSpaceCommand createFromParcel(Parcel source) {
            return new ReleaseMailSpaceCommand(source);
        }

        @Override
        public ReleaseMailSpaceCommand[] newArray(int size) {
            return new ReleaseMailSpaceCommand[size];
        }
    };

    private ReleaseMailSpaceTask mMailReleaseSpaceTask;

    /**
     * Stays -1 unless the single-account constructor sets it, so all-accounts commands keep -1.
     */
    private long mAccountId = -1;

    /**
     * Used by the all-accounts builder; the count is 0 and the id stays -1.
     */
    protected ReleaseMailSpaceCommand() {
        this.attachmentRemainCount = 0;
        mTaskType = 0;
    }

    /**
     * Reads in the same order writeToParcel writes: parent fields, id, count, type.
     */
    public ReleaseMailSpaceCommand(Parcel source) {
        buildFromParcel(source);
        this.mAccountId = source.readLong();
        this.attachmentRemainCount = source.readInt();
        this.mTaskType = source.readInt();
    }


    public ReleaseMailSpaceCommand(String accountName, long accountId, int attachmentRemainCount) {
        super(accountName);
        this.mAccountId = accountId;
        this.attachmentRemainCount = attachmentRemainCount;
        this.mTaskType = 0;
    }

    public static ReleaseMailSpaceCommand buildAllAccountReleaseCmmd() {
        ReleaseMailSpaceCommand cmmd = new ReleaseMailSpaceCommand();
        cmmd.mTaskType = 1;
        return cmmd;
    }

    @Override
    public AbsTask buildCommandTask(Context context) {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        // The cached task is not written to the parcel, so a command rebuilt from a parcel creates
        // its own task.
        if (null == mMailReleaseSpaceTask) {
            // task type 1 releases space for all accounts
            if (mTaskType == 1) {
                mMailReleaseSpaceTask = ReleaseMailSpaceTask.buildAllAccountTask();
            } else {
                mMailReleaseSpaceTask = new ReleaseMailSpaceTask(mAccountName, mAccountId,
                    attachmentRemainCount);
            }
        }
        return mMailReleaseSpaceTask;
    }

    @Override
    public String genBizUUID(Context context) {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        // Example: account id 42 with type 0 gives "ReleaseMailStorageCommand:42:0", while every
        // all-accounts command gives "ReleaseMailStorageCommand:-1:1". The count is not part of
        // the id.
        return TAG + ":"
            + String.valueOf(mAccountId) + ":"
            + String.valueOf(mTaskType);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        writeToParcelParent(dest, flags);
        dest.writeLong(mAccountId);
        dest.writeInt(attachmentRemainCount);
        dest.writeInt(mTaskType);
    }

}
