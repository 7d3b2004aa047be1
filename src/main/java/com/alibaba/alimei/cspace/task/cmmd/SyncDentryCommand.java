/*
 * Wraps a dentry sync for one account, space and path as a parcelable command that builds a
 * SyncDentryTask. writeToParcel and the parcel constructor move the parent's fields, then spaceId
 * and path, in the same order.
 */
package com.alibaba.alimei.cspace.task.cmmd;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.cspace.task.SyncDentryTask;
import com.alibaba.alimei.framework.task.AbsTask;
import com.alibaba.alimei.framework.task.AbstractTaskCommand;

public class SyncDentryCommand extends AbstractTaskCommand {

    private static final String TAG = SyncDentryCommand.class.getSimpleName();
    private String spaceId;
    private String path;

    @Override
    public AbsTask buildCommandTask(Context context) {
        return new SyncDentryTask(mAccountName, spaceId, path);
    }

    public SyncDentryCommand(String accountName, String spaceId, String path) {
        super(accountName);
        this.spaceId = spaceId;
        this.path = path;
    }

    @Override
    public String genBizUUID(Context context) {
        // No timestamp is added, so the id is fixed for a given account, space and path, for
        // example "SyncDentryCommand:acc:syncdentry:s1:/docs". This differs from the search and
        // show-shared commands, which append the time.
        return TAG + ":" + mAccountName + ":syncdentry:" + spaceId + ":" + path;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields go first to match buildFromParcel in the parcel constructor.
        super.writeToParcelParent(dest, flags);
        dest.writeString(spaceId);
        dest.writeString(path);
    }

    public static final Parcelable.Creator<SyncDentryCommand> CREATOR = new Parcelable.Creator<SyncDentryCommand>() {
        @Override
        public SyncDentryCommand createFromParcel(Parcel source) {
            return new SyncDentryCommand(source);
        }

        @Override
        public SyncDentryCommand[] newArray(int size) {
            return new SyncDentryCommand[size];
        }

    };

    /**
     * Reads back in writeToParcel's order: parent state, then spaceId, then path.
     */
    public SyncDentryCommand(Parcel in) {
        super.buildFromParcel(in);
        spaceId = in.readString();
        path = in.readString();
    }

}
