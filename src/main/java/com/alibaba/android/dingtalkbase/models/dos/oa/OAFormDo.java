/*
 * Holds one key/value string pair, read from the JSON keys k and v and passed between components
 * as a Parcel. writeToParcel writes the key and then the value, and the Parcel constructor reads
 * them back in that order, so adding a field means changing both at the same position. Each method
 * defers to ipc$dispatch whenever AndroidInstantRuntime reports support for its id.
 */
package com.alibaba.android.dingtalkbase.models.dos.oa;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OAFormDo implements Parcelable, Serializable {
    private static transient IpChange $ipChange;
    public static final Parcelable.Creator<OAFormDo> CREATOR = new Parcelable.Creator<OAFormDo>() {
        private static transient IpChange $ipChange;

        @Override
        public OAFormDo createFromParcel(Parcel in) {
            IpChange ipChange$ = $ipChange;
            if (AndroidInstantRuntime.support(ipChange$, "37995")) {
                return (OAFormDo) ipChange$.ipc$dispatch("37995", new Object[]{this, in});
            }
            return new OAFormDo(in);
        }

        @Override
        public OAFormDo[] newArray(int size) {
            IpChange ipChange$ = $ipChange;
            if (AndroidInstantRuntime.support(ipChange$, "38008")) {
                return (OAFormDo[]) ipChange$.ipc$dispatch("38008", new Object[]{this, Integer.valueOf(size)});
            }
            return new OAFormDo[size];
        }
    };
    @SerializedName("k")
    public String key;
    @SerializedName("v")
    public String value;

    /**
     * Either field is null after reading if null was written for it.
     */
    public OAFormDo(Parcel in) {
        key = in.readString();
        value = in.readString();

    }

    public OAFormDo() {
    }

    @Override
    public int describeContents() {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "38027")) {
            return ((Integer) ipChange$.ipc$dispatch("38027", new Object[]{this})).intValue();
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // When the runtime supports this id, the dispatched call must do all the writing, because
        // the return skips both writes below.
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "38038")) {
            ipChange$.ipc$dispatch("38038", new Object[]{this, dest, Integer.valueOf(flags)});
            return;
        }
        dest.writeString(this.key);
        dest.writeString(this.value);
    }
}
