package com.alibaba.android.dingtalk.circle.idl.objects;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * An album cover picture: media id and its large and thumbnail URLs.
 */
public class SNCoverObject implements Serializable, Parcelable {

    private static final long serialVersionUID = 54756386720588415L;

    public String mediaId;

    public String originUrl;

    public String thumbnailUrl;

    public SNCoverObject() {
    }

    SNCoverObject(Parcel in) {
        mediaId = in.readString();
        originUrl = in.readString();
        thumbnailUrl = in.readString();
    }

    /** The cover page hands covers to the preview page in an intent. */
    public static final Creator<SNCoverObject> CREATOR = new Creator<SNCoverObject>() {
        @Override
        public SNCoverObject createFromParcel(Parcel in) {
            return new SNCoverObject(in);
        }

        @Override
        public SNCoverObject[] newArray(int size) {
            return new SNCoverObject[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mediaId);
        dest.writeString(originUrl);
        dest.writeString(thumbnailUrl);
    }
}
