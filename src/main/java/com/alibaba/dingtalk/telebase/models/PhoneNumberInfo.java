/*
 * Holds a phone number and its country calling code as two public strings and makes them
 * Parcelable so they can pass between Android components. writeToParcel and the Parcel constructor
 * must keep the same field order.
 */
package com.alibaba.dingtalk.telebase.models;

import android.os.Parcel;
import android.os.Parcelable;

public class PhoneNumberInfo implements Parcelable {

    public String countryCallingCode;

    public String number;

    public PhoneNumberInfo() {
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeString(countryCallingCode);
        out.writeString(number);
    }

    /**
     * Reads in the order writeToParcel writes: calling code first, then number.
     */
    protected PhoneNumberInfo(Parcel in) {
        countryCallingCode = in.readString();
        number = in.readString();
    }

    public static final Parcelable.Creator<PhoneNumberInfo> CREATOR = new Parcelable.Creator<PhoneNumberInfo>() {
        public PhoneNumberInfo createFromParcel(Parcel source) {
            return new PhoneNumberInfo(source);
        }

        public PhoneNumberInfo[] newArray(int size) {
            return new PhoneNumberInfo[size];
        }
    };
}
