/*
 * Holds a black-listed address with its server id, name and add time. It can be sent between
 * Android components as a Parcelable, and the store creates one from just an email and a time when
 * adding locally.
 */
package com.alibaba.alimei.contact.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.model.AbsBaseModel;

/**
 * An address on the account's black list: mail from it goes to junk.
 */
public class BlackContactModel extends AbsBaseModel {

    public String serverId;

    public String name;

    public String email;

    /** When the address was added (ms). */
    public long createTime;

    public BlackContactModel() {
    }

    public BlackContactModel(String email, long createTime) {
        this.email = email;
        this.createTime = createTime;
    }

    /**
     * Reads the fields in the exact order writeToParcel writes them: serverId, name, email, then
     * createTime. Changing one order without the other shifts every later field.
     */
    protected BlackContactModel(Parcel in) {
        serverId = in.readString();
        name = in.readString();
        email = in.readString();
        createTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(serverId);
        dest.writeString(name);
        dest.writeString(email);
        dest.writeLong(createTime);
    }

    /**
     * Android looks up this static CREATOR field to rebuild instances, and arrays of them, from a
     * Parcel.
     */
    public static final Parcelable.Creator<BlackContactModel> CREATOR = new Parcelable.Creator<BlackContactModel>() {
        @Override
        public BlackContactModel createFromParcel(Parcel source) {
            return new BlackContactModel(source);
        }

        @Override
        public BlackContactModel[] newArray(int size) {
            return new BlackContactModel[size];
        }
    };
}
