/*
 * Parcelable command that builds a FetchMailEmlTask for one mail, known by account id, folder id
 * and uid. It can be built from a FetchMailModel, from the four values directly, or from a Parcel
 * through CREATOR. The task and the business id are cached on the instance and are not written to
 * the Parcel, so each copy rebuilt from a parcel creates its own.
 */
package com.alibaba.alimei.adpater.task.cmmd;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.alimei.framework.task.AbstractTaskCommand;
import com.pnf.dex2jar5;

import com.alibaba.alimei.framework.task.AbsTask;
import unnamed.FetchMailEmlTask;
import unnamed.FetchMailModel;
import unnamed.LogFormatter;

public class FetchMailEmlCommand extends AbstractTaskCommand {
    private long accountId;
    private long folderId;
    private long uid;
    private String bizId;
    private AbsTask task;
    public static final Parcelable.Creator<FetchMailEmlCommand> CREATOR = new Parcelable.Creator() {
        public final FetchMailEmlCommand createFromParcel(Parcel in) {
            return new FetchMailEmlCommand(in);
        }

        public final FetchMailEmlCommand[] newArray(int size) {
            return new FetchMailEmlCommand[size];
        }
    };

    public FetchMailEmlCommand(FetchMailModel model) {
        super(model.accountName);
        this.accountId = model.accountId;
        this.uid = model.uid;
        this.folderId = model.folderId;
    }

    /**
     * Sets the same fields as the model constructor, for callers that have no FetchMailModel.
     */
    public FetchMailEmlCommand(String accountName, long accountId, long uid, long folderId) {
        super(accountName);
        this.accountId = accountId;
        this.uid = uid;
        this.folderId = folderId;
    }

    /**
     * Reads the parent fields, then accountId, uid and folderId, in the order writeToParcel writes
     * them. The business id below uses a different order, with folderId before uid.
     */
    public FetchMailEmlCommand(Parcel in) {
        this.buildFromParcel(in);
        this.accountId = in.readLong();
        this.uid = in.readLong();
        this.folderId = in.readLong();
    }

    @Override
    public AbsTask buildCommandTask(Context context) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        // The task is built once and reused. It receives uid before folderId.
        if (task == null) {
            this.task = new FetchMailEmlTask(this.mAccountName, this.accountId, this.uid, this.folderId);
        }

        return this.task;
    }

    @Override
    public String genBizUUID(Context context) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        // Rebuilt only while empty. It is built from accountId, folderId and uid with no prefix;
        // FetchMailSummaryCommand prefixes its id, so the two commands do not share one.
        if (TextUtils.isEmpty(this.bizId)) {
            this.bizId = LogFormatter.format(String.valueOf(this.accountId), "-", String.valueOf(this.folderId), "-", String.valueOf(this.uid));
        }

        return this.bizId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        this.writeToParcelParent(dest, flags);
        // The three longs go after the parent fields. Reordering them here without changing the
        // Parcel constructor would swap the ids of a rebuilt command.
        dest.writeLong(this.accountId);
        dest.writeLong(this.uid);
        dest.writeLong(this.folderId);
    }
}
