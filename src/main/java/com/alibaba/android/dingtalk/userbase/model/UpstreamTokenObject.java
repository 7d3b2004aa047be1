/*
 * Parcelable holder of the user's own phone number, a code and an upstream phone number, built
 * either from UpstreamTokenIdl or from a Parcel. fromIdl fills only code and upstreamPhoneNumber,
 * so isValid returns false until the caller also sets yourPhoneNumber.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import unnamed.UpstreamTokenIdl;

public class UpstreamTokenObject implements Parcelable{
    public String yourPhoneNumber;   //自己的手机号

    public String code;

    public String upstreamPhoneNumber;//上游的手机号

    public static UpstreamTokenObject fromIdl(UpstreamTokenIdl upstreamTokenModel) {
        if (upstreamTokenModel == null) {
            return null;
        }
        UpstreamTokenObject upstreamTokenObject = new UpstreamTokenObject();
        upstreamTokenObject.code = upstreamTokenModel.code;
        upstreamTokenObject.upstreamPhoneNumber = upstreamTokenModel.upstreamPhoneNumber;
        return upstreamTokenObject;
    }


    /**
     * Returns true only when all three strings are non-empty; a null or empty value in any one of
     * them makes the token invalid.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(yourPhoneNumber) && !TextUtils.isEmpty(code) && !TextUtils.isEmpty(upstreamPhoneNumber);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the read order in the Parcel constructor; swapping any two
        // writes would load values into the wrong fields.
        dest.writeString(this.yourPhoneNumber);
        dest.writeString(this.code);
        dest.writeString(this.upstreamPhoneNumber);
    }

    public static final Creator<UpstreamTokenObject> CREATOR = new Creator() {
        @Override
        public UpstreamTokenObject createFromParcel(Parcel source) {
            return new UpstreamTokenObject(source);
        }

        @Override
        public UpstreamTokenObject[] newArray(int size) {
            return new UpstreamTokenObject[size];
        }
    };

    /**
     * Reads the three strings in exactly the order writeToParcel wrote them.
     */
    public UpstreamTokenObject(Parcel in) {
        this.yourPhoneNumber = in.readString();
        this.code = in.readString();
        this.upstreamPhoneNumber = in.readString();
    }

    public UpstreamTokenObject() {

    }
}
