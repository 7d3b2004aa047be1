/*
 * Describes one calendar by its id, account name, display name and four boolean flags, and moves
 * it across a Parcel. The flags are turned into ints and back through getIntValue and
 * getBooleanValue, which are inherited from AbsBaseModel.
 */
package com.alibaba.alimei.sdk.model.calendar;

import android.os.Parcel;

import com.alibaba.alimei.framework.model.AbsBaseModel;

public class CalendarModel extends AbsBaseModel {

    public long id;
    public String accountName;
    public String displayName;
    public boolean sharedAccount;
    public boolean visible;
    public boolean isSystem;
    public boolean canWrite;

    public CalendarModel() {

    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(accountName);
        dest.writeString(displayName);
        // Each flag takes one int. The constructor reads them back in the order sharedAccount,
        // visible, isSystem, canWrite, so reordering either side would swap flags.
        dest.writeInt(getIntValue(sharedAccount));
        dest.writeInt(getIntValue(visible));
        dest.writeInt(getIntValue(isSystem));
        dest.writeInt(getIntValue(canWrite));
    }

    public static Creator<CalendarModel> CREATOR = new Creator<CalendarModel>() {
        public CalendarModel createFromParcel(Parcel in) {
            return new CalendarModel(in);
        }

        public CalendarModel[] newArray(int size) {
            return new CalendarModel[size];
        }
    };

    private CalendarModel(Parcel in) {
        this.id = in.readLong();
        this.accountName = in.readString();
        this.displayName = in.readString();
        this.sharedAccount = getBooleanValue(in.readInt());
        this.visible = getBooleanValue(in.readInt());
        this.isSystem = getBooleanValue(in.readInt());
        this.canWrite = getBooleanValue(in.readInt());
    }

}
