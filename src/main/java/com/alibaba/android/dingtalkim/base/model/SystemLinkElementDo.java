/*
 * Describes one styled span of system message text: start offset, length, colour, action code and
 * URL, read from JSON by Gson and carried across Parcels. Fields are parcelled in the order loc,
 * len, action, url, color, which differs from the declaration order, and the Parcel constructor
 * reads them back in that same order. Each overridden method defers to the $ipChange hook when
 * AndroidInstantRuntime reports support for its key.
 */
package com.alibaba.android.dingtalkim.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SystemLinkElementDo implements Parcelable, Serializable {
    private static transient IpChange $ipChange;
    @SerializedName("loc")
    public int loc; //起始位置
    @SerializedName("len")
    public int len; //字符串长度
    @SerializedName("color")
    public String color; //文案颜色
    @SerializedName("action")
    public int action;
    @SerializedName("url")
    public String url;



    @Override
    public int describeContents() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "19940")) {
            return ((Integer) ipChange.ipc$dispatch("19940", new Object[]{this})).intValue();
        }
        return 0;
    }

    public SystemLinkElementDo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "19941")) {
            ipChange.ipc$dispatch("19941", new Object[]{this, dest, Integer.valueOf(flags)});
            return;
        }
        // This sequence is the wire format that the Parcel constructor mirrors, so a change here
        // must be made there too.
        dest.writeInt(this.loc);
        dest.writeInt(this.len);
        dest.writeInt(this.action);
        dest.writeString(this.url);
        dest.writeString(this.color);
    }

    /**
     * A null url or color comes back as null because writeString and readString keep null.
     */
    public SystemLinkElementDo(Parcel in) {
        this.loc = in.readInt();
        this.len = in.readInt();
        this.action = in.readInt();
        this.url = in.readString();
        this.color = in.readString();
    }

    public static final Parcelable.Creator<SystemLinkElementDo> CREATOR = new Parcelable.Creator<SystemLinkElementDo>() {
        private static transient IpChange $ipChange;

        @Override
        public SystemLinkElementDo createFromParcel(Parcel source) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "19937")) {
                return (SystemLinkElementDo) ipChange.ipc$dispatch("19937", new Object[]{this, source});
            }
            return new SystemLinkElementDo(source);
        }

        @Override
        public SystemLinkElementDo[] newArray(int size) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "19938")) {
                return (SystemLinkElementDo[]) ipChange.ipc$dispatch("19938", new Object[]{this, Integer.valueOf(size)});
            }
            return new SystemLinkElementDo[size];
        }
    };
}
