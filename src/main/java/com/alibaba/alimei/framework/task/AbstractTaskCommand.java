/*
 * A Parcelable description of work for one account name. executeCommand hands it to AlimeiService
 * using the app context, and cancelCommand identifies it there only through genBizUUID. The parcel
 * helpers write and read only the account name, and subclasses add their own fields. Subclasses
 * also supply the AbsTask built for the command.
 */
package com.alibaba.alimei.framework.task;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.AlimeiFramework;
import com.alibaba.alimei.framework.AlimeiService;

public abstract class AbstractTaskCommand implements Parcelable {
    protected String mAccountName;

    protected AbstractTaskCommand() {
    }

    public AbstractTaskCommand(String accountName) {
        mAccountName = accountName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must read fields in the same order that writeToParcelParent writes them.
     */
    protected void buildFromParcel(Parcel parcel) {
        mAccountName = parcel.readString();
    }

    public final void executeCommand() {
        Context context = AlimeiFramework.getAppContext();
        AlimeiService.sendTaskCommand(context, this);
    }

    public final void cancelCommand() {
        Context context = AlimeiFramework.getAppContext();
        String uuid = genBizUUID(context);
        AlimeiService.cancelCommandByBizUUID(context, uuid);
    }

    public abstract AbsTask buildCommandTask(Context context);

    public abstract String genBizUUID(Context context);

    /**
     * Booleans travel through the parcel as ints; any value other than 1, such as 2, reads as
     * false.
     */
    protected final boolean getBooleanValue(int value) {
        return value == 1;
    }

    protected final int getIntValue(boolean value) {
        return value ? 1 : 0;
    }

    protected void writeToParcelParent(Parcel parcel, int flag) {
        parcel.writeString(mAccountName);
    }

}
