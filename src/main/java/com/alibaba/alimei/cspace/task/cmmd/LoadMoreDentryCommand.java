/*
 * Describes a paged listing request: a space id, a path, an id to continue from, a local-load flag
 * and a length, all handed to a LoadMoreDentryTask. The fields are parceled in a fixed order that
 * the Parcel constructor repeats.
 */
package com.alibaba.alimei.cspace.task.cmmd;

import android.content.Context;
import android.os.Parcel;

import com.alibaba.alimei.cspace.task.LoadMoreDentryTask;
import com.alibaba.alimei.framework.task.AbsTask;
import com.alibaba.alimei.framework.task.AbstractTaskCommand;

public class LoadMoreDentryCommand extends AbstractTaskCommand {

    private static final String TAG = "LoadMoreDentryCommand";

    private String spaceId;
    private String path;
    private boolean loadFromLocal;
    private int length;
    private String loadMoreId;

    public LoadMoreDentryCommand(String mAccountName,String spaceId, String path,String fileId, boolean loadFromLocal, int length) {
        super(mAccountName);
        this.spaceId = spaceId;
        this.path = path;
        this.loadFromLocal = loadFromLocal;
        this.loadMoreId = fileId;
        this.length = length;
    }

    @Override
    public AbsTask buildCommandTask(Context context) {
        return new LoadMoreDentryTask(mAccountName,spaceId, path,loadMoreId, loadFromLocal,length);
    }

    @Override
    public String genBizUUID(Context context) {
        // Concatenates the fields after the tag and one colon, with no separators and no account
        // name. Space s, path "/d", id f9, false and 20 give "LoadMoreDentryCommand:s/df9false20",
        // and a null id appears as "null".
        return TAG + ":" + spaceId + path+loadMoreId+loadFromLocal+length;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeToParcelParent(dest, flags);
        dest.writeString(spaceId);
        dest.writeString(path);
        dest.writeString(loadMoreId);
        // Length is written before the flag, unlike the field order; the Parcel constructor reads
        // them in this same order.
        dest.writeInt(length);
        dest.writeInt(getIntValue(loadFromLocal));
    }

    public LoadMoreDentryCommand(Parcel parcel) {
        buildFromParcel(parcel);
        this.spaceId = parcel.readString();
        this.path = parcel.readString();
        this.loadMoreId = parcel.readString();
        this.length = parcel.readInt();
        this.loadFromLocal = getBooleanValue(parcel.readInt());
    }

    public static final Creator<LoadMoreDentryCommand> CREATOR = new Creator<LoadMoreDentryCommand>() {
        @Override
        public LoadMoreDentryCommand createFromParcel(Parcel source) {
            return new LoadMoreDentryCommand(source);
        }

        @Override
        public LoadMoreDentryCommand[] newArray(int size) {
            return new LoadMoreDentryCommand[size];
        }
    };
}
