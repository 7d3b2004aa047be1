/*
 * Parcelable command that builds a FetchMailSummaryTask for one mail, known by account id, folder
 * id and uid taken from a FetchMailModel. The task and the business id are created lazily and
 * cached on the instance. Only the parent fields and the three longs go into the Parcel, so a copy
 * rebuilt through CREATOR creates the task and id again.
 */
package com.alibaba.alimei.adpater.task.cmmd;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.alimei.framework.task.AbstractTaskCommand;
import com.pnf.dex2jar5;

import com.alibaba.alimei.framework.task.AbsTask;
import unnamed.FetchMailModel;
import unnamed.FetchMailSummaryTask;
import unnamed.LogFormatter;

public class FetchMailSummaryCommand extends AbstractTaskCommand {
    private long accountId;
    private long folderId;
    private long uid;
    private String bizId;
    private AbsTask task;
    public static final Parcelable.Creator<FetchMailSummaryCommand> CREATOR = new Parcelable.Creator() {
        public final FetchMailSummaryCommand createFromParcel(Parcel in) {
            return new FetchMailSummaryCommand(in);
        }

        public final FetchMailSummaryCommand[] newArray(int size) {
            return new FetchMailSummaryCommand[size];
        }
    };


    /**
     * Copies the account name, id, uid and folder id from the model, without checking them here.
     */
    public FetchMailSummaryCommand(FetchMailModel model) {
        super(model.accountName);
        this.accountId = model.accountId;
        this.uid = model.uid;
        this.folderId = model.folderId;
    }

    /**
     * Reads the parent fields, then accountId, uid and folderId, in step with writeToParcel.
     */
    public FetchMailSummaryCommand(Parcel in) {
        this.buildFromParcel(in);
        this.accountId = in.readLong();
        this.uid = in.readLong();
        this.folderId = in.readLong();
    }

    @Override
    public AbsTask buildCommandTask(Context context) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        // The task is built on the first call and the same instance is returned afterwards.
        if (this.task == null) {
            this.task = new FetchMailSummaryTask(this.mAccountName, this.accountId, this.uid, this.folderId);
        }

        return this.task;
    }

    @Override
    public String genBizUUID(Context context) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        // Rebuilt only while empty. It is prefixed so it differs from FetchMailEmlCommand for
        // the same account, folder and uid.
        if (TextUtils.isEmpty(this.bizId)) {
            this.bizId = "FetchMailSummary-" + LogFormatter.format(String.valueOf(this.accountId), "-", String.valueOf(this.folderId), "-", String.valueOf(this.uid));
        }

        return this.bizId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        // The parent fields are written first so that buildFromParcel in the Parcel constructor
        // reads them back before the three longs.
        this.writeToParcelParent(dest, flags);
        dest.writeLong(this.accountId);
        dest.writeLong(this.uid);
        dest.writeLong(this.folderId);
    }
}
