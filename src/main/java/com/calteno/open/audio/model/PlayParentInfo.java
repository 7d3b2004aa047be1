/*
 * Parcelable record of a play item's parent: a string id, an int type, a read id and a
 * recommendation id, written and read back in that order.
 */
package com.calteno.open.audio.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayParentInfo implements Parcelable {
    public String id;
    public int type;
    public String readId;
    public String recoId;   // 推荐id

    /**
     * This is the only public constructor, and it stores the values as given, with no null checks.
     */
    public PlayParentInfo(String id, int type, String readId, String recoId) {
        this.id = id;
        this.type = type;
        this.readId = readId;
        this.recoId = recoId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order id, type, readId, recoId must match the Parcel constructor below; strings may
        // be null and round-trip as null.
        dest.writeString(this.id);
        dest.writeInt(this.type);
        dest.writeString(this.readId);
        dest.writeString(this.recoId);
    }

    protected PlayParentInfo(Parcel in) {
        this.id = in.readString();
        this.type = in.readInt();
        this.readId = in.readString();
        this.recoId = in.readString();
    }

    public static final Creator<PlayParentInfo> CREATOR = new Creator<PlayParentInfo>() {
        @Override
        public PlayParentInfo createFromParcel(Parcel source) {
            return new PlayParentInfo(source);
        }

        @Override
        public PlayParentInfo[] newArray(int size) {
            return new PlayParentInfo[size];
        }
    };
}
