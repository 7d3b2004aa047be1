/*
 * Packages a dentry search request (account, space ids, search key, offset and page size) as a
 * parcelable command. buildCommandTask passes these values unchanged to a SearchDentryTask. The
 * parcel constructor restores them in the same order that writeToParcel writes them, after the
 * parent's own fields.
 */
package com.alibaba.alimei.cspace.task.cmmd;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.cspace.task.SearchDentryTask;
import com.alibaba.alimei.framework.task.AbsTask;
import com.alibaba.alimei.framework.task.AbstractTaskCommand;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SearchDentryCommand extends AbstractTaskCommand {

    private static final String TAG = SearchDentryCommand.class.getSimpleName();
    private List<String> spaceIds;
    private String key;
    private int offset;
    private int pageSize;

    public SearchDentryCommand(String accountName, List<String> spaceIds, String key, int offset, int pageSize) {
        super(accountName);
        this.spaceIds = spaceIds;
        this.key = key;
        this.offset = offset;
        this.pageSize = pageSize;
    }

    @Override
    public AbsTask buildCommandTask(Context context) {
        return new SearchDentryTask(mAccountName, spaceIds, key, offset, pageSize);
    }

    @Override
    public String genBizUUID(Context context) {
        // The current time in milliseconds is appended, so two searches with the same account and
        // key made a millisecond apart still get different ids. Offset, page size and space ids do
        // not take part in the id.
        return TAG + mAccountName + key + new Date().getTime();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parent fields are written first because the parcel constructor calls buildFromParcel
        // before reading anything else, and both sides must keep the same field order.
        writeToParcelParent(dest, flags);
        dest.writeList(spaceIds);
        dest.writeString(key);
        dest.writeInt(offset);
        dest.writeInt(pageSize);
    }

    public static final Parcelable.Creator<SearchDentryCommand> CREATOR = new Parcelable.Creator<SearchDentryCommand>() {

        @Override
        public SearchDentryCommand createFromParcel(Parcel source) {
            return new SearchDentryCommand(source);
        }

        @Override
        public SearchDentryCommand[] newArray(int size) {
            return new SearchDentryCommand[size];
        }

    };

    public SearchDentryCommand(Parcel in) {
        buildFromParcel(in);
        // readList adds items to an existing list, so an empty list is created first; reading uses
        // the String class loader.
        spaceIds = new ArrayList<String>();
        in.readList(spaceIds, String.class.getClassLoader());
        key = in.readString();
        offset = in.readInt();
        pageSize = in.readInt();
    }
}
