/*
 * Pairs a user id with a map of Integer keys to Boolean flags and a "leave" flag. The object is
 * Parcelable: writeToParcel and the Parcel constructor handle the uid, the map and the leave flag
 * in that order.
 */
package com.alibaba.dingtalk.cspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class SpaceStatisticUserModel implements Parcelable {
    public static final Creator<SpaceStatisticUserModel> CREATOR = new Creator<SpaceStatisticUserModel>() {
        @Override
        public SpaceStatisticUserModel createFromParcel(Parcel in) {
            return new SpaceStatisticUserModel(in);
        }

        @Override
        public SpaceStatisticUserModel[] newArray(int size) {
            return new SpaceStatisticUserModel[size];
        }
    };
    private Long uid;
    private Map<Integer, Boolean> access;
    private boolean isLeave;

    public SpaceStatisticUserModel(Long uid) {
        this.uid = uid;
    }

    /**
     * Stores the caller's map reference as it is, so later changes the caller makes to that map
     * show through getAccess.
     */
    public SpaceStatisticUserModel(Long uid, Map<Integer, Boolean> access) {
        this.uid = uid;
        this.access = access;
    }

    public Map<Integer, Boolean> getAccess() {
        return access;
    }

    public Long getUid() {
        return uid;
    }

    public boolean isLeave() {
        return isLeave;
    }

    public void setAccess(Map<Integer, Boolean> access) {
        this.access = access;
    }

    public void setLeave(boolean leave) {
        isLeave = leave;
    }

    public void setUid(Long uid) {
        this.uid = uid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeLong takes a primitive, so uid is unboxed here. uid must be set to a non-null value
        // before the object is parcelled, or this line throws a NullPointerException.
        dest.writeLong(uid);
        dest.writeMap(access);
        dest.writeInt(isLeave ? 1 : 0);
    }

    public SpaceStatisticUserModel(Parcel in) {
        uid = in.readLong();
        // Integer and Boolean are core classes, so HashMap's class loader is enough to rebuild the
        // map's entries.
        access = in.readHashMap(HashMap.class.getClassLoader());
        // The flag travels as 1 or 0, and only 1 reads back as true.
        isLeave = in.readInt() == 1 ? true : false;
    }
}
