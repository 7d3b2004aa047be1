/*
 * Parcelable command that builds a FetchCalendarTask for one item, known by account id, folder id
 * and uid taken from a FetchCalendarModel. The task and the business id are created lazily and
 * cached on the instance, and neither is written to the Parcel. A copy rebuilt through CREATOR
 * therefore creates them again from the three longs and the parent fields.
 */
package com.alibaba.alimei.adpater.task.cmmd;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.alimei.framework.task.AbstractTaskCommand;
import com.pnf.dex2jar5;

import com.alibaba.alimei.framework.task.AbsTask;
import unnamed.FetchCalendarModel;
import unnamed.FetchCalendarTask;
import unnamed.LogFormatter;

public class FetchCalendarCommand extends AbstractTaskCommand {

    private long accountId;
    private long folderId;
    private long uid;
    private String bizId;
    private AbsTask task;
    public static final Parcelable.Creator<FetchCalendarCommand> CREATOR = new Parcelable.Creator() {
        public final FetchCalendarCommand createFromParcel(Parcel in) {
            return new FetchCalendarCommand(in);
        }

        public final FetchCalendarCommand[] newArray(int size) {
            return new FetchCalendarCommand[size];
        }
    };

    public FetchCalendarCommand(FetchCalendarModel model) {
        super(model.accountName);
        this.accountId = model.accountId;
        this.uid = model.uid;
        this.folderId = model.folderId;
    }

    /**
     * Reads the parent fields, then accountId, uid and folderId, which is the same order
     * writeToParcel writes them.
     */
    public FetchCalendarCommand(Parcel in) {
        this.buildFromParcel(in);
        this.accountId = in.readLong();
        this.uid = in.readLong();
        this.folderId = in.readLong();
    }

    @Override
    public AbsTask buildCommandTask(Context context) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        if (task == null) {
            // The task is created once and later calls return it. It takes uid before folderId, in
            // the same order as the parcel.
            task = new FetchCalendarTask(mAccountName, accountId, uid, folderId);
        }

        return task;
    }

    @Override
    public String genBizUUID(Context context) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        // The id lists folderId before uid, unlike the parcel and the task. The FetchCalendar-
        // prefix keeps it apart from mail fetch ids built from the same three numbers.
        if (TextUtils.isEmpty(bizId)) {
            bizId = LogFormatter.format("FetchCalendar-", String.valueOf(this.accountId), "-", String.valueOf(this.folderId), "-", String.valueOf(this.uid));
        }

        return bizId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dex2jar5.mark(dex2jar5.isEnabled() ? 1 : 0);
        this.writeToParcelParent(dest, flags);
        dest.writeLong(this.accountId);
        dest.writeLong(this.uid);
        dest.writeLong(this.folderId);
    }

}
