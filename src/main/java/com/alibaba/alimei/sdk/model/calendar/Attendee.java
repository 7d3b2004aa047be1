/*
 * Holds one calendar attendee's address, alias, role and status as public strings, and flattens
 * them into a Parcel in that fixed order.
 */
package com.alibaba.alimei.sdk.model.calendar;

import android.os.Parcel;

import com.alibaba.alimei.framework.model.AbsBaseModel;

public class Attendee extends AbsBaseModel {

    public String address;
    public String alias;
    public String role;
    public String status;

    public Attendee() {

    }

    @Override
    public String toString() {
        return "Attendee [address=" + address + ", alias=" + alias
                + ", role=" + role + ", status=" + status + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The private Parcel constructor reads the same four strings in the same order, so a new
        // field must be added to both places together.
        dest.writeString(address);
        dest.writeString(alias);
        dest.writeString(role);
        dest.writeString(status);
    }

    public static final Creator<Attendee> CREATOR = new Creator<Attendee>() {
        public Attendee createFromParcel(Parcel in) {
            return new Attendee(in);
        }

        public Attendee[] newArray(int size) {
            return new Attendee[size];
        }
    };

    private Attendee(Parcel in) {
        this.address = in.readString();
        this.alias = in.readString();
        this.role = in.readString();
        this.status = in.readString();
    }

}
