/*
 * Parcelable share data holding a link, a description and an icon link, all strings that start
 * null and are parcelled in field order.
 */
package com.calteno.open.audio.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayShareInfo implements Parcelable {
    public String url;
    public String desc;
    public String iconUrl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads url, desc and iconUrl in this same order, so reordering
        // either side swaps the values.
        dest.writeString(this.url);
        dest.writeString(this.desc);
        dest.writeString(this.iconUrl);
    }

    /**
     * Leaves all three fields null for the caller to fill.
     */
    public PlayShareInfo() {
    }

    protected PlayShareInfo(Parcel in) {
        this.url = in.readString();
        this.desc = in.readString();
        this.iconUrl = in.readString();
    }

    public static final Creator<PlayShareInfo> CREATOR = new Creator<PlayShareInfo>() {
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
