/*
 * Holds the fields of a job card, bound to JSON keys through Gson's SerializedName and passable
 * between Android components as a Parcelable or as a java.io.Serializable. writeToParcel and the
 * Parcel constructor must move the same fields in the same order, because a Parcel holds values by
 * position only. CREATOR is the hook the platform calls to rebuild instances and arrays from a
 * Parcel.
 */
package com.alibaba.android.dingtalkim.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class JobCardDo implements java.io.Serializable,Parcelable{
	private static final long serialVersionUID = -2077213263960413184L;

    /**
     * Expected values of jobCreatorRealAuth; nothing in this class checks that the field actually
     * holds one of them.
     */
    public final static int CREATOR_REAL_AUTH_NOAUTH = 0;
    public final static int CREATOR_REAL_AUTH_AUTHED = 1;

	@SerializedName("jobTitle")
	public String jobTitle;
	@SerializedName("salaryDesc")
	public String salaryDesc;
	@SerializedName("enterpriseName")
	public String enterpriseName;
	@SerializedName("enterpriseDesc")
	public String enterpriseDesc;
	@SerializedName("enterpriseScale")
	public String enterpriseScale;
	@SerializedName("jobLink")
	public String jobLink;
	@SerializedName("jobId")
	public String jobId;
	@SerializedName("corpId")
	public String corpId;
    @SerializedName("jobCreatorAvatar")
    public String jobCreatorAvatar;
    @SerializedName("jobCreatorRealAuth")
    public int jobCreatorRealAuth;
    @SerializedName("jobCreatorDesc")
    public String jobCreatorDesc;
    @SerializedName("enterpriseLogo")
    public String enterpriseLogo;
    @SerializedName("enterpriseAuthLevel")
    public int enterpriseAuthLevel;
    @SerializedName("enterpriseSubDesc")
    public String enterpriseSubDesc;

    /**
     * Leaves every String null and both ints 0 until a caller or a JSON mapper fills them in.
     */
    public JobCardDo(){}

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.jobTitle);
        dest.writeString(this.salaryDesc);
        dest.writeString(this.enterpriseName);
        dest.writeString(this.enterpriseDesc);
        dest.writeString(this.enterpriseScale);
        dest.writeString(this.jobLink);
        dest.writeString(this.jobId);
        dest.writeString(this.corpId);
        dest.writeString(this.jobCreatorAvatar);
        dest.writeInt(this.jobCreatorRealAuth);
        dest.writeString(this.jobCreatorDesc);
        dest.writeString(this.enterpriseLogo);
        dest.writeInt(this.enterpriseAuthLevel);
        dest.writeString(this.enterpriseSubDesc);
    }

    /**
     * Mirrors writeToParcel slot for slot, so a new field must be added at the same position in
     * both methods.
     */
    protected JobCardDo(Parcel in) {
        this.jobTitle = in.readString();
        this.salaryDesc = in.readString();
        this.enterpriseName = in.readString();
        this.enterpriseDesc = in.readString();
        this.enterpriseScale = in.readString();
        this.jobLink = in.readString();
        this.jobId = in.readString();
        this.corpId = in.readString();
        this.jobCreatorAvatar = in.readString();
        this.jobCreatorRealAuth = in.readInt();
        this.jobCreatorDesc = in.readString();
        this.enterpriseLogo = in.readString();
        this.enterpriseAuthLevel = in.readInt();
        this.enterpriseSubDesc = in.readString();
    }

    public static final Creator<JobCardDo> CREATOR = new Creator<JobCardDo>() {
        @Override
        public JobCardDo createFromParcel(Parcel source) {
            return new JobCardDo(source);
        }

        @Override
        public JobCardDo[] newArray(int size) {
            return new JobCardDo[size];
        }
    };
}
