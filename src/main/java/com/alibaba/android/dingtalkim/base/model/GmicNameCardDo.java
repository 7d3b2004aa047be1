/*
 * Holds a person's name card with company details, filled from JSON by Gson through the
 * SerializedName keys and passed between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor handle the fields in one fixed order, and CREATOR rebuilds cards through that
 * constructor. The two certification checks compare the auth ints against the constants at the end
 * of the class.
 */
package com.alibaba.android.dingtalkim.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.pnf.dex2jar6;

import java.io.Serializable;

/**
 * 名片
 */
public class GmicNameCardDo implements Parcelable, Serializable {
    private static final long serialVersionUID = -7554683102327356703L;

    @SerializedName("name")
    public String name;

    /**
     * Read from the JSON key isAuthed as an int, not a boolean; isUserCertified counts only
     * AUTH_TYPE_CERTIFIED (1) as certified, so 0, 2 or any other value reads as not certified.
     */
    @SerializedName("isAuthed")
    public int authedType;

    @SerializedName("jobTitle")
    public String jobTitle;

    @SerializedName("phoneNum")
    public String phoneNum;

    @SerializedName("email")
    public String email;

    @SerializedName("compIcon")
    public String compIcon;

    @SerializedName("compName")
    public String compName;

    /**
     * Checked the same way by isCompCertified: only COMP_AUTH_TYPE_CERTIFIED (1) counts as
     * certified.
     */
    @SerializedName("compIsAuthed")
    public int compAuthedType;

    @SerializedName("cardUserId")
    public long cardUserId;

    @SerializedName("compCorpId")
    public String compCorpId;

    @SerializedName(("compToken"))
    public String compToken;

    public boolean isUserCertified() {
        dex2jar6.mark(dex2jar6.isMarked() ? 1 : 0);
        return authedType == AUTH_TYPE_CERTIFIED;
    }

    public boolean isCompCertified() {
        dex2jar6.mark(dex2jar6.isMarked() ? 1 : 0);
        return compAuthedType == COMP_AUTH_TYPE_CERTIFIED;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dex2jar6.mark(dex2jar6.isMarked() ? 1 : 0);
        // The order of these writes is the parcel format, and the Parcel constructor reads the
        // same eleven values in the same order, so adding, removing or reordering a field on only
        // one side shifts every later read.
        dest.writeString(this.name);
        dest.writeInt(this.authedType);
        dest.writeString(this.jobTitle);
        dest.writeString(this.phoneNum);
        dest.writeString(this.email);
        dest.writeString(this.compIcon);
        dest.writeString(this.compName);
        dest.writeInt(this.compAuthedType);
        dest.writeLong(this.cardUserId);
        dest.writeString(this.compCorpId);
        dest.writeString(this.compToken);
    }

    public static final Parcelable.Creator<GmicNameCardDo> CREATOR = new Parcelable.Creator<GmicNameCardDo>() {
        @Override
        public final GmicNameCardDo createFromParcel(Parcel source) {
            return new GmicNameCardDo(source);
        }

        @Override
        public final GmicNameCardDo[] newArray(int size) {
            return new GmicNameCardDo[size];
        }
    };

    /**
     * Lets Gson and callers create an empty card before the public fields are filled.
     */
    public GmicNameCardDo() {
    }

    protected GmicNameCardDo(Parcel in) {
        this.name = in.readString();
        this.authedType = in.readInt();
        this.jobTitle = in.readString();
        this.phoneNum = in.readString();
        this.email = in.readString();
        this.compIcon = in.readString();
        this.compName = in.readString();
        this.compAuthedType = in.readInt();
        this.cardUserId = in.readLong();
        this.compCorpId = in.readString();
        this.compToken = in.readString();
    }

    /**
     * 用户已认证
     */
    public static final int AUTH_TYPE_CERTIFIED = 1;
    /**
     * 公司已认证
     */
    public static final int COMP_AUTH_TYPE_CERTIFIED = 1;
}
