/*
 * Carries a conversation id and a message id so they can travel in Android parcels, in Java
 * serialization and in Gson JSON, where the fields appear under the keys cid and mid.
 */
package com.alibaba.dingtalk.cmailbase.mail.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CMailExtData implements Parcelable, Serializable {
    public static final Creator<CMailExtData> CREATOR = new Creator() {

        @Override
        public final Object createFromParcel(Parcel source) {
            return new CMailExtData(source);
        }

        @Override
        public final Object[] newArray(int size) {
            return new CMailExtData[size];
        }
    };

    @SerializedName("cid")
    public String conversationId;

    @SerializedName("mid")
    public long imMessageId;

    public CMailExtData() {
    }

    /**
     * Reads the string first and then the long, the same order writeToParcel writes them; changing
     * one order without the other corrupts both fields.
     */
    protected CMailExtData(Parcel source) {
        this.conversationId = source.readString();
        this.imMessageId = source.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.conversationId);
        dest.writeLong(this.imMessageId);
    }

    /**
     * Zero because the parcel holds only a string and a long, with no file descriptors.
     */
    public int describeContents() {
        return 0;
    }
}
