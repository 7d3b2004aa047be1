/*
 * Packages a cache-clear request for an account as a parcelable command. buildCommandTask turns it
 * into a ClearCacheTask, and only the inherited base state crosses a Parcel, because the class has
 * no fields of its own.
 */
package com.alibaba.alimei.cspace.task.cmmd;

import android.content.Context;
import android.os.Parcel;

import com.alibaba.alimei.cspace.task.ClearCacheTask;
import com.alibaba.alimei.framework.task.AbsTask;
import com.alibaba.alimei.framework.task.AbstractTaskCommand;

import java.util.Date;

public class ClearCacheCommand extends AbstractTaskCommand {

    private static final String TAG = "ClearCacheCommand";

    public ClearCacheCommand(String mAccountName) {
        super(mAccountName);
    }

    @Override
    public AbsTask buildCommandTask(Context context) {
        return new ClearCacheTask(mAccountName);
    }

    @Override
    public String genBizUUID(Context context) {
        // Appends the current time in milliseconds to the tag, so calls made in different
        // milliseconds give different strings; at time 12345 the result is
        // "ClearCacheCommand12345".
        return TAG + new Date().getTime();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeToParcelParent(dest, flags);
    }

    /**
     * Restores only the base state, matching writeToParcel, which writes nothing beyond
     * writeToParcelParent.
     */
    public ClearCacheCommand(Parcel parcel) {
        buildFromParcel(parcel);
    }

    public static final Creator<ClearCacheCommand> CREATOR = new Creator<ClearCacheCommand>() {
        @Override
        public ClearCacheCommand createFromParcel(Parcel source) {
            return new ClearCacheCommand(source);
        }

        @Override
        public ClearCacheCommand[] newArray(int size) {
            return new ClearCacheCommand[size];
        }
    };
}
