/*
 * Holds the title, message text and url of a reminder message, filled by Gson from the JSON keys
 * title, msg and url, where msg lands in the field content. It also passes through a Parcel or
 * Java serialization. writeToParcel writes title, content and url, and the Parcel constructor,
 * which CREATOR calls, reads them in that same order. When the static $ipChange hook is set,
 * describeContents and writeToParcel forward to ipc$dispatch with their signature string and
 * arguments instead of running their own bodies.
 */
package com.alibaba.android.dingtalkim.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * @Description 手气红包提醒小灰条消息
 */
public class LuckyTimeRedPacketsRemindDo implements Parcelable, Serializable {
    public static transient volatile IpChange $ipChange;
    public static final Creator<LuckyTimeRedPacketsRemindDo> CREATOR;

    @Override
    public int describeContents() {
        IpChange ipChange = $ipChange;
        return (ipChange == null || !(ipChange instanceof IpChange)) ? 0 : ((Number) ipChange.ipc$dispatch("describeContents.()I", new Object[]{this})).intValue();
    }

    @SerializedName("msg")
    public String content;
    @SerializedName("title")
    public String title;
    @SerializedName("url")
    public String url;

    public LuckyTimeRedPacketsRemindDo() {
    }

    public LuckyTimeRedPacketsRemindDo(Parcel parcel) {
        this.title = parcel.readString();
        this.content = parcel.readString();
        this.url = parcel.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        IpChange ipChange = $ipChange;
        if (ipChange == null || !(ipChange instanceof IpChange)) {
            parcel.writeString(this.title);
            parcel.writeString(this.content);
            parcel.writeString(this.url);
            return;
        }
        ipChange.ipc$dispatch("writeToParcel.(Landroid/os/Parcel;I)V", new Object[]{this, parcel, new Integer(flags)});
    }

    static {
        // createFromParcel always builds through the Parcel constructor, so it does not consult
        // $ipChange; newArray returns an array of the requested size whose slots are all null.
        Creator creator = new Creator() {
            public static transient volatile IpChange $ipChange;

            @Override
            public final Object createFromParcel(Parcel parcel) {
                LuckyTimeRedPacketsRemindDo luckyTimeRedPacketsRemindDo = new LuckyTimeRedPacketsRemindDo(parcel);
                return luckyTimeRedPacketsRemindDo;
            }

            @Override
            public final Object[] newArray(int size) {
                return new LuckyTimeRedPacketsRemindDo[size];
            }
        };
        CREATOR = creator;
    }
}
