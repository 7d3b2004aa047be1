/*
 * Carries four identifiers of the context an item is played from. They are set in one constructor
 * and moved through a Parcel in the order id, type, readId, recoId.
 */
package com.alibaba.android.uc.service.audio.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PlayParentInfo implements Parcelable {
    public String id; // 上层id
    public int type; // 上层标识
    public String readId; // 内部id
    public String recoId;// 推荐id

    /**
     * The only public constructor takes all four values; there is no no-argument constructor.
     */
    public PlayParentInfo(String id, int type, String readId, String recoId) {
        this.id = id;
        this.type = type;
        this.readId = readId;
        this.recoId = recoId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the Parcel constructor, which reads the strings and the int back
        // by position.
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

    public static final Parcelable.Creator<PlayParentInfo> CREATOR = new Parcelable.Creator<PlayParentInfo>() {
        @Override
        public PlayParentInfo createFromParcel(Parcel source) {
            return new PlayParentInfo(source);
        }

        @Override
        public PlayParentInfo[] newArray(int size) {
            return new PlayParentInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
