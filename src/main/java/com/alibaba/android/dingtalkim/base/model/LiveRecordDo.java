/*
 * Carries the data of one live recording: title, cover image, start time, duration, playback
 * address and several ids, each bound to a JSON key by Gson. It can be passed as a Parcelable or
 * as a Serializable. writeToParcel and the Parcel constructor move the nine fields in one fixed
 * order, which both must keep.
 */
package com.alibaba.android.dingtalkim.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LiveRecordDo implements Serializable, Parcelable {
    private static final long serialVersionUID = -7333730672585800039L;

    @SerializedName("title")
    public String title;
    @SerializedName("coverUrl")
    public String coverUrl;
    @SerializedName("timeStamp")
    public long timeStamp;
    @SerializedName("duration")
    public long duration;
    @SerializedName("key")
    public String key;
    @SerializedName("playUrl")
    public String playUrl;
    @SerializedName("uuid")
    public String uuid;
    @SerializedName("cid")
    public String cid;
    @SerializedName("anchorId")
    public long anchorId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.coverUrl);
        dest.writeLong(this.timeStamp);
        dest.writeLong(this.duration);
        dest.writeString(this.key);
        dest.writeString(this.playUrl);
        dest.writeString(this.uuid);
        dest.writeString(this.cid);
        dest.writeLong(this.anchorId);
    }

    public LiveRecordDo() {
    }

    /**
     * Reads with readLong at exactly the three slots where writeToParcel wrote a long.
     */
    protected LiveRecordDo(Parcel in) {
        this.title = in.readString();
        this.coverUrl = in.readString();
        this.timeStamp = in.readLong();
        this.duration = in.readLong();
        this.key = in.readString();
        this.playUrl = in.readString();
        this.uuid = in.readString();
        this.cid = in.readString();
        this.anchorId = in.readLong();
    }

    public static final Creator<LiveRecordDo> CREATOR = new Creator<LiveRecordDo>() {
        @Override
        public LiveRecordDo createFromParcel(Parcel source) {
            return new LiveRecordDo(source);
        }

        @Override
        public LiveRecordDo[] newArray(int size) {
            return new LiveRecordDo[size];
        }
    };
}
