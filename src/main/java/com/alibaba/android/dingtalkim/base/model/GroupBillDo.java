/*
 * Describes a group bill with its creator, id, name, link and an array of GroupBillAmount entries,
 * one per member, decoded from JSON by Gson and passed between Android components as a Parcelable.
 * writeToParcel stores the array with writeArray and the Parcel constructor reads it back with
 * readArray, so both sides must keep the same field order.
 */
package com.alibaba.android.dingtalkim.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class GroupBillDo implements Parcelable, Serializable {

    private static final long serialVersionUID = -6991968274147249430L;

    @SerializedName("creatorUid")
    public String creatorUid;

    @SerializedName("groupBillId")
    public String groupBillId;

    @SerializedName("groupBillName")
    public String groupBillName;

    @SerializedName("bill")
    public GroupBillAmount[] bill;

    @SerializedName("linkUrl")
    public String linkUrl;

    public GroupBillDo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.creatorUid);
        dest.writeString(this.groupBillId);
        dest.writeString(this.groupBillName);
        // writeArray writes each element as a generic value, so each GroupBillAmount goes out with
        // its class name and its own writeToParcel, and a null array is written as a null marker.
        dest.writeArray(this.bill);
        dest.writeString(this.linkUrl);
    }

    protected GroupBillDo(Parcel in) {
        this.creatorUid = in.readString();
        this.groupBillId = in.readString();
        this.groupBillName = in.readString();
        // readArray returns an Object[], so copy it into a typed array
        Object[] billArray = in.readArray(getClass().getClassLoader());
        // A null array in the parcel leaves bill null, which matches what the writer sent.
        if (billArray != null) {
            this.bill = Arrays.copyOf(billArray, billArray.length, GroupBillAmount[].class);
        }
        this.linkUrl = in.readString();
    }

    public static final Parcelable.Creator<GroupBillDo> CREATOR = new Parcelable.Creator<GroupBillDo>() {
        @Override
        public final GroupBillDo createFromParcel(Parcel source) {
            return new GroupBillDo(source);
        }

        @Override
        public final GroupBillDo[] newArray(int size) {
            return new GroupBillDo[size];
        }
    };
}
