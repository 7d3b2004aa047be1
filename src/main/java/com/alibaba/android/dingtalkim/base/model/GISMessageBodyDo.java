/*
 * Body of a location message: latitude and longitude, a text label and an image media id. Gson
 * reads and writes it through the @SerializedName keys, Java serialization can store it, and an
 * Android Parcel can carry it. writeToParcel writes imgMediaId, latitude, longitude and text, and
 * the Parcel constructor reads them back in that order; reading in any other order would mix the
 * doubles into the strings. CREATOR is how the framework rebuilds an instance from a Parcel.
 */
package com.alibaba.android.dingtalkim.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape, and any change to
 * the fields makes earlier serialized copies unreadable.
 */
public class GISMessageBodyDo implements Parcelable, Serializable {
    /**
     * Android looks up this static field by the name CREATOR; createFromParcel hands the Parcel to
     * the public Parcel constructor.
     */
    public static final Parcelable.Creator<GISMessageBodyDo> CREATOR = new Parcelable.Creator<GISMessageBodyDo>() {
        private static transient IpChange $ipChange;

        @Override
        public GISMessageBodyDo createFromParcel(Parcel parcel) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "17557")) {
                return (GISMessageBodyDo) ipChange.ipc$dispatch("17557", new Object[]{this, parcel});
            }
            return new GISMessageBodyDo(parcel);
        }

        @Override
        public GISMessageBodyDo[] newArray(int i) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "17589")) {
                return (GISMessageBodyDo[]) ipChange.ipc$dispatch("17589", new Object[]{this, Integer.valueOf(i)});
            }
            // The returned array holds i nulls for the framework to fill.
            return new GISMessageBodyDo[i];
        }
    };
    private static transient IpChange $ipChange;
    @SerializedName("imgMediaId")
    public String imgMediaId;
    @SerializedName("latitude")
    public double latitude;
    @SerializedName("longitude")
    public double longitude;
    @SerializedName("text")
    public String text;

    /**
     * Gson uses this constructor; it leaves both coordinates at 0.0 and both strings null.
     */
    public GISMessageBodyDo() {
    }

    @Override
    public int describeContents() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17601")) {
            return ((Integer) ipChange.ipc$dispatch("17601", new Object[]{this})).intValue();
        }
        // 0 means the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "17647")) {
            ipChange.ipc$dispatch("17647", new Object[]{this, parcel, Integer.valueOf(i)});
            return;
        }
        // This order must match the reads in the Parcel constructor; writeString accepts a null
        // imgMediaId or text.
        parcel.writeString(this.imgMediaId);
        parcel.writeDouble(this.latitude);
        parcel.writeDouble(this.longitude);
        parcel.writeString(this.text);
    }

    /**
     * Reads the values in the exact order writeToParcel wrote them.
     */
    public GISMessageBodyDo(Parcel parcel) {
        this.imgMediaId = parcel.readString();
        this.latitude = parcel.readDouble();
        this.longitude = parcel.readDouble();
        this.text = parcel.readString();
    }
}
