/*
 * Holds an announcement's numeric id and text, which Gson fills from JSON through the
 * SerializedName keys, and passes between Android components as a Parcelable. The CREATOR rebuilds
 * an instance through the Parcel constructor, which must read the fields in the same order that
 * writeToParcel writes them.
 */
package com.alibaba.android.dingtalkbase.models.dos.announce;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AnnounceMessageDo implements Parcelable, Serializable {
    /**
     * Static hook checked at the start of each method. When AndroidInstantRuntime.support accepts
     * it for the method's key, the call goes to ipc$dispatch with the receiver and boxed
     * arguments, and the local body is skipped.
     */
    private static transient IpChange $ipChange;
    @SerializedName("announce_id")
    public long gaoId;
    @SerializedName("text")
    public String text;

    @Override
    public int describeContents() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37123")) {
            return ((Integer) ipChange.ipc$dispatch("37123", new Object[]{this})).intValue();
        }
        // No special contents such as file descriptors are written, so the flag mask is 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "37130")) {
            // The long is written first, then the string. The Parcel constructor reads them back
            // in this order, so adding or reordering a field here needs the same change there, or
            // gaoId and text come back misread.
            parcel.writeLong(this.gaoId);
            parcel.writeString(this.text);
            return;
        }
        ipChange.ipc$dispatch("37130", new Object[]{this, parcel, Integer.valueOf(flags)});
    }

    public AnnounceMessageDo() {
    }

    public static final Creator<AnnounceMessageDo> CREATOR = new Creator<AnnounceMessageDo>() {
        private static transient IpChange $ipChange;

        @Override
        public AnnounceMessageDo createFromParcel(Parcel in) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "37078")) {
                return (AnnounceMessageDo) ipChange.ipc$dispatch("37078", new Object[]{this, in});
            }
            return new AnnounceMessageDo(in);
        }

        @Override
        public AnnounceMessageDo[] newArray(int size) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "37094")) {
                return (AnnounceMessageDo[]) ipChange.ipc$dispatch("37094", new Object[]{this, Integer.valueOf(size)});
            }
            return new AnnounceMessageDo[size];
        }
    };

    public AnnounceMessageDo(Parcel in) {
        this.gaoId = in.readLong();
        this.text = in.readString();
    }
}
