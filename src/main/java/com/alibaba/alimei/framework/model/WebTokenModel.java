/*
 * Carries a web token string and its expiry time, with getters and setters for each. Both fields
 * round-trip through an Android Parcel via writeToParcel and CREATOR.
 */
package com.alibaba.alimei.framework.model;

import android.os.Parcel;
import android.os.Parcelable;

public class WebTokenModel extends AbsBaseModel {


    private String webToken;
    private long expireTime;

    public WebTokenModel() {
    }

    public String getWebToken() {
        return webToken;
    }

    public void setWebToken(String webToken) {
        this.webToken = webToken;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.webToken);
        dest.writeLong(this.expireTime);
    }

    public static final Parcelable.Creator<WebTokenModel> CREATOR = new Parcelable.Creator<WebTokenModel>() {
        @Override
        public final WebTokenModel createFromParcel(Parcel in) {
            return new WebTokenModel(in);
        }

        @Override
        public final WebTokenModel[] newArray(int size) {
            return new WebTokenModel[size];
        }
    };

    /**
     * This constructor is protected rather than private, so a subclass can restore these two
     * fields from a Parcel before reading its own.
     */
    protected WebTokenModel(Parcel in) {
        this.webToken = in.readString();
        this.expireTime = in.readLong();
    }


}
