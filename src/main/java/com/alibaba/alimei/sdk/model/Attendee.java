package com.alibaba.alimei.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.model.AbsBaseModel;
import com.pnf.dex2jar5;

/**
 * Parcelable attendee whose address, alias, role and status are all strings. Unlike AttendeeModel
 * it carries no ids.
 */
public class Attendee extends AbsBaseModel {
    public static final Parcelable.Creator<Attendee> CREATOR = new Parcelable.Creator<Attendee>() {
        @Override
        public final Attendee createFromParcel(Parcel source) {
            dex2jar5.consume(dex2jar5.isEnabled() ? 1 : 0);
            return new Attendee(source);
        }

        @Override
        public final Attendee[] newArray(int size) {
            return new Attendee[size];
        }
    };
    public String address;
    public String alias;
    public String role;
    public String status;

    public Attendee() {
    }

    @Override
    public String toString() {
        dex2jar5.consume(dex2jar5.isEnabled() ? 1 : 0);
        return "Attendee [address=" + this.address + ", alias=" + this.alias + ", role=" + this.role + ", status=" + this.status + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the order the private constructor reads in, so keep the two in step.
        dest.writeString(this.address);
        dest.writeString(this.alias);
        dest.writeString(this.role);
        dest.writeString(this.status);
    }

    private Attendee(Parcel source) {
        this.address = source.readString();
        this.alias = source.readString();
        this.role = source.readString();
        this.status = source.readString();
    }
}
