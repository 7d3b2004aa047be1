/*
 * Carries one member's share of a group bill, a user id and an amount kept as text, parsed from
 * JSON by Gson and moved between components as a Parcelable. writeToParcel and the Parcel
 * constructor must both keep the order uid, then amount.
 */
package com.alibaba.android.dingtalkim.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pnf.dex2jar6;

import java.io.Serializable;

public class GroupBillAmount implements Parcelable, Serializable {

    private static final long serialVersionUID = -8806461864790564544L;
    @SerializedName("uid")
    public long uid;

    /**
     * Kept as the String received, so no numeric parsing or rounding happens here.
     */
    @SerializedName("amount")
    public String amount;

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dex2jar6.mark(dex2jar6.isMarked() ? 1 : 0);
        dest.writeLong(this.uid);
        dest.writeString(this.amount);
    }

    protected GroupBillAmount(Parcel in) {
        this.uid = in.readLong();
        this.amount = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<GroupBillAmount> CREATOR = new Parcelable.Creator<GroupBillAmount>() {
        @Override
        public final GroupBillAmount createFromParcel(Parcel source) {
            return new GroupBillAmount(source);
        }

        @Override
        public final GroupBillAmount[] newArray(int size) {
            return new GroupBillAmount[size];
        }
    };
}
