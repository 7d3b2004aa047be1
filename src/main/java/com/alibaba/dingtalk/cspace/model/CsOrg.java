package com.alibaba.dingtalk.cspace.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable organization a space belongs to: its id and display name. CsSpace carries one as a
 * nested Parcelable, and CsOrgLoader caches them in CsCache by org id.
 */
public class CsOrg implements Parcelable {
    private long id;
    private String name;

    public static CsOrg create() {
        return new CsOrg();
    }

    private CsOrg() {
    }

    private CsOrg(Parcel source) {
        id = source.readLong();
        name = source.readString();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
    }

    public static final Creator<CsOrg> CREATOR = new Creator<CsOrg>() {
        @Override
        public CsOrg createFromParcel(Parcel source) {
            return new CsOrg(source);
        }

        @Override
        public CsOrg[] newArray(int size) {
            return new CsOrg[size];
        }
    };

    @Override
    public String toString() {
        return "CsOrg{id=" + id + ", name='" + name + "'}";
    }
}
