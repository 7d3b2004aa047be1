/*
 * Groups the actions offered to a receiver and to a sender, each as an OAActionDo array. Gson maps
 * the arrays from the JSON keys receiverAction and senderAction. Parceling writes the receiver
 * array and then the sender array with writeTypedArray. The Parcel constructor rebuilds them in
 * that order through OAActionDo.CREATOR. As in the element type, every method first hands off to
 * ipc$dispatch when the runtime supports its id.
 */
package com.alibaba.android.dingtalkbase.models.dos.oa;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OAActionListDo implements Parcelable, Serializable {
    private static transient IpChange $ipChange;

    public static final Creator<OAActionListDo> CREATOR = new Creator<OAActionListDo>() {
        private static transient IpChange $ipChange;

        @Override
        public OAActionListDo createFromParcel(Parcel in) {
            IpChange ipChange$ = $ipChange;
            if (AndroidInstantRuntime.support(ipChange$, "37892")) {
                return (OAActionListDo) ipChange$.ipc$dispatch("37892", new Object[]{this, in});
            }
            return new OAActionListDo(in);
        }

        @Override
        public OAActionListDo[] newArray(int size) {
            IpChange ipChange$ = $ipChange;
            if (AndroidInstantRuntime.support(ipChange$, "37904")) {
                return (OAActionListDo[]) ipChange$.ipc$dispatch("37904", new Object[]{this, Integer.valueOf(size)});
            }
            return new OAActionListDo[size];
        }
    };
    /**
     * These constants are also the SerializedName values of the two arrays below, so changing one
     * changes the JSON key Gson reads and writes.
     */
    public static final String RECEIVER_ACTION_KEY = "receiverAction";
    public static final String SENDER_ACTION_KEY = "senderAction";
    @SerializedName(value = RECEIVER_ACTION_KEY)
    @Expose
    public OAActionDo[] oaReceiverActionDos;
    @SerializedName(value = SENDER_ACTION_KEY)
    @Expose
    public OAActionDo[] oaSenderActionDos;

    public OAActionListDo(Parcel in) {
        // A null array written by writeTypedArray comes back as null rather than empty, and an
        // empty array stays empty, so callers must check for null. The receiver array has to be
        // read first because it was written first.
        oaReceiverActionDos = in.createTypedArray(OAActionDo.CREATOR);
        oaSenderActionDos = in.createTypedArray(OAActionDo.CREATOR);

    }

    public OAActionListDo() {
    }

    @Override
    public int describeContents() {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "37918")) {
            return ((Integer) ipChange$.ipc$dispatch("37918", new Object[]{this})).intValue();
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "37929")) {
            ipChange$.ipc$dispatch("37929", new Object[]{this, dest, Integer.valueOf(flags)});
            return;
        }
        // flags is handed to each element's writeToParcel; swapping these two lines without
        // swapping the constructor would exchange receiver and sender actions on the other side.
        dest.writeTypedArray(this.oaReceiverActionDos, flags);
        dest.writeTypedArray(this.oaSenderActionDos, flags);
    }
}
