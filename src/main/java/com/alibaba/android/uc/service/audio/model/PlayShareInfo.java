/*
 * Holds the url, description and icon url used for sharing an item, and passes them through a
 * Parcel as three strings in fixed order.
 */
package com.alibaba.android.uc.service.audio.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayShareInfo implements Parcelable {

    public String url; // 分享地址
    public String desc; // 分享描述
    public String iconUrl; // 分享图链接

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Each string may be null; Parcel writes and reads null strings as null, and the
        // constructor must read in this same order.
        dest.writeString(this.url);
        dest.writeString(this.desc);
        dest.writeString(this.iconUrl);
    }

    public PlayShareInfo() {
    }

    protected PlayShareInfo(Parcel in) {
        this.url = in.readString();
        this.desc = in.readString();
        this.iconUrl = in.readString();
    }

    public static final Parcelable.Creator<PlayShareInfo> CREATOR = new Parcelable
            .Creator<PlayShareInfo>() {
        @Override
        public PlayShareInfo createFromParcel(Parcel source) {
            return new PlayShareInfo(source);
        }

        @Override
        public PlayShareInfo[] newArray(int size) {
            return new PlayShareInfo[size];
        }
    };
}
