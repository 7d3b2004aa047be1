/*
 * Holds one reminder linked to an event through eventId, with minutes and method stored as plain
 * ints, and passes it as a Parcelable by writing and reading its four fields in the same order.
 */
package com.alibaba.alimei.sdk.model;

import android.os.Parcel;

import com.alibaba.alimei.framework.model.AbsBaseModel;
import com.pnf.dex2jar5;

import unnamed.Identifiable;

public class ReminderModel extends AbsBaseModel implements Identifiable {
    public long id;

    /** 事件Id */
    public long eventId;

    /**
     * 提醒时间
     */
    public int minutes;

    /**
     * 提醒方式
     */
    public int method;

    /**
     * The order id, eventId, minutes, method must match the private Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        dest.writeLong(id);
        dest.writeLong(eventId);
        dest.writeInt(minutes);
        dest.writeInt(method);
    }

    /**
     * Reachable only through CREATOR, and it reads in the same order writeToParcel writes.
     */
    private ReminderModel(Parcel in) {
        id = in.readLong();
        eventId = in.readLong();
        minutes = in.readInt();
        method = in.readInt();
    }

    public static final Creator<ReminderModel> CREATOR = new Creator<ReminderModel>() {
        @Override
        public ReminderModel createFromParcel(Parcel source) {
            dex2jar5.mark(dex2jar5.check() ? 1 : 0);
            return new ReminderModel(source);
        }

        @Override
        public ReminderModel[] newArray(int size) {
            return new ReminderModel[size];
        }
    };

    /**
     * Leaves every field at zero.
     */
    public ReminderModel() {

    }

    @Override
    public long getId() {
        dex2jar5.mark(dex2jar5.check() ? 1 : 0);
        return id;
    }
}
