/*
 * Wraps a request to show a shared file, identified by account, space id and path, as a parcelable
 * command. buildCommandTask turns it into a ShowSharedFileTask. The parcel constructor reads the
 * fields back in the order that writeToParcel wrote them.
 */
package com.alibaba.alimei.cspace.task.cmmd;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.cspace.task.ShowSharedFileTask;
import com.alibaba.alimei.framework.task.AbsTask;
import com.alibaba.alimei.framework.task.AbstractTaskCommand;

public class ShowSharedCommand extends AbstractTaskCommand {

    private static final String TAG = ShowSharedCommand.class.getSimpleName();
    private String spaceId;
    private String path;

    @Override
    public AbsTask buildCommandTask(Context context) {
        return new ShowSharedFileTask(mAccountName, spaceId, path);
    }


    public ShowSharedCommand(String accountName, String spaceId, String path) {
        super(accountName);
        this.spaceId = spaceId;
        this.path = path;
    }

    @Override
    public String genBizUUID(Context context) {
        // The id combines account, space id and path with the current time, so repeated requests
        // for the same file get distinct ids, for example "ShowSharedCommand" + account +
        // ":showsharedfile:s1:/a" + millis.
        return TAG + mAccountName + ":showsharedfile:" + spaceId + ":" + path + System.currentTimeMillis();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parent's fields come first, then spaceId and path; the parcel constructor reads them
        // in that same order.
        super.writeToParcelParent(dest, flags);
        dest.writeString(spaceId);
        dest.writeString(path);
    }

    public static final Parcelable.Creator<ShowSharedCommand> CREATOR = new Parcelable.Creator<ShowSharedCommand>() {
        @Override
        public ShowSharedCommand createFromParcel(Parcel source) {
            return new ShowSharedCommand(source);
        }

        @Override
        public ShowSharedCommand[] newArray(int size) {
            return new ShowSharedCommand[size];
        }
    };

    /**
     * Restores the parent state before the two strings, matching writeToParcel.
     */
    public ShowSharedCommand(Parcel in) {
        super.buildFromParcel(in);
        spaceId = in.readString();
        path = in.readString();
    }

}
