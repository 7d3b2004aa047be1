/*
 * Holds a system link payload, made of an integer type and style plus an array of
 * SystemLinkElementDo spans, bound to JSON by Gson and carried across Parcels. The Parcel
 * constructor reads type, links and style in the order writeToParcel writes them, and CREATOR
 * builds instances through it. Each overridden method defers to the $ipChange hook when
 * AndroidInstantRuntime reports support for its key.
 */
package com.alibaba.android.dingtalkim.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SystemLinkDo implements Parcelable, Serializable {
    private static transient IpChange $ipChange;
    @SerializedName("type")
    public int type;
    @SerializedName("links")
    public SystemLinkElementDo[] links;
    @SerializedName("style")
    public int style;


    @Override
    public int describeContents() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "19904")) {
            return ((Integer) ipChange.ipc$dispatch("19904", new Object[]{this})).intValue();
        }
        // Returns 0, so no special contents are flagged.
        return 0;
    }

    public SystemLinkDo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "19910")) {
            ipChange.ipc$dispatch("19910", new Object[]{this, dest, Integer.valueOf(flags)});
            return;
        }
        dest.writeInt(this.type);
        // writeValue records the array as a parcelable array, so the reader gets Parcelable[] back
        // and must supply the element class loader. A null links is written as a null value.
        dest.writeValue(this.links);
        dest.writeInt(this.style);
    }

    /**
     * The read order must match writeToParcel: type, then links, then style; a mismatch shifts
     * every later value.
     */
    public SystemLinkDo(Parcel in) {
        this.type = in.readInt();
        // the array comes back as Parcelable[], so copy it into the typed array
        Parcelable[] parcelables = (Parcelable[]) in.readValue(SystemLinkElementDo.class.getClassLoader());
        // A null array leaves links null rather than empty.
        if (parcelables != null) {
            this.links = new SystemLinkElementDo[parcelables.length];
            System.arraycopy(parcelables, 0, this.links, 0, parcelables.length);
        }
        this.style = in.readInt();
    }

    public static final Parcelable.Creator<SystemLinkDo> CREATOR = new Parcelable.Creator<SystemLinkDo>() {
        private static transient IpChange $ipChange;

        @Override
        public SystemLinkDo createFromParcel(Parcel source) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "19822")) {
                return (SystemLinkDo) ipChange.ipc$dispatch("19822", new Object[]{this, source});
            }
            return new SystemLinkDo(source);
        }

        @Override
        public SystemLinkDo[] newArray(int size) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "19826")) {
                return (SystemLinkDo[]) ipChange.ipc$dispatch("19826", new Object[]{this, Integer.valueOf(size)});
            }
            return new SystemLinkDo[size];
        }
    };
}
