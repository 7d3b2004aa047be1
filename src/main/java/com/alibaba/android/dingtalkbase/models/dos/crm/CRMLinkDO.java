/*
 * Carries a link card's picture URL, title, text and target URL. Gson maps these from JSON, and
 * the class moves across Android components as a Parcelable whose CREATOR calls the Parcel
 * constructor. All four fields are strings, and writeString and readString carry a null value
 * through unchanged.
 */
package com.alibaba.android.dingtalkbase.models.dos.crm;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CRMLinkDO implements Parcelable, Serializable {
    private static transient IpChange $ipChange;
    @SerializedName("picUrl")
    public String picUrl;
    @SerializedName("text")
    public String text;
    @SerializedName("title")
    public String title;
    @SerializedName("url")
    public String url;

    @Override
    public int describeContents() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "37188")) {
            return ((Integer) ipChange.ipc$dispatch("37188", new Object[]{this})).intValue();
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        IpChange ipChange = $ipChange;
        if (!AndroidInstantRuntime.support(ipChange, "37200")) {
            // The parcel order is picUrl, title, text, url, which differs from the order the
            // fields are declared in. The Parcel constructor follows this write order, not the
            // declarations, so both must change together or title and text swap places.
            parcel.writeString(this.picUrl);
            parcel.writeString(this.title);
            parcel.writeString(this.text);
            parcel.writeString(this.url);
            return;
        }
        ipChange.ipc$dispatch("37200", new Object[]{this, parcel, Integer.valueOf(flags)});
    }

    public CRMLinkDO() {
    }

    public static final Creator<CRMLinkDO> CREATOR = new Creator<CRMLinkDO>() {
        private static transient IpChange $ipChange;

        @Override
        public CRMLinkDO createFromParcel(Parcel in) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "37150")) {
                return (CRMLinkDO) ipChange.ipc$dispatch("37150", new Object[]{this, in});
            }
            return new CRMLinkDO(in);
        }

        @Override
        public CRMLinkDO[] newArray(int size) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "37170")) {
                return (CRMLinkDO[]) ipChange.ipc$dispatch("37170", new Object[]{this, Integer.valueOf(size)});
            }
            // Returns an array of size null slots, which the Parcel framework uses when it reads a
            // typed array of these objects.
            return new CRMLinkDO[size];
        }
    };

    public CRMLinkDO(Parcel in) {
        this.picUrl = in.readString();
        this.title = in.readString();
        this.text = in.readString();
        this.url = in.readString();
    }
}
