/*
 * Holds one action entry: a display text, its parameters, a type and a bg string. Gson fills it
 * from the JSON keys txt, action, tp and bg; bg has no SerializedName, so Gson uses the field
 * name. It moves between Android components as a Parcel. writeToParcel writes the four strings in
 * a fixed order, and the Parcel constructor reads them back in that same order, so the two must
 * change together. Each method first asks AndroidInstantRuntime whether $ipChange supports its id;
 * if it does, the method returns what ipc$dispatch gives and skips its own body.
 */
package com.alibaba.android.dingtalkbase.models.dos.oa;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OAActionDo implements Parcelable, Serializable {
    /**
     * Static, so one value serves every instance and every guard in this class; the creator below
     * keeps its own separate field.
     */
    private static transient IpChange $ipChange;

    /**
     * OAActionListDo passes this creator to createTypedArray to rebuild both of its arrays, so its
     * constructor and newArray must keep working for that caller.
     */
    public static final Creator<OAActionDo> CREATOR = new Creator<OAActionDo>() {
        private static transient IpChange $ipChange;

        @Override
        public OAActionDo createFromParcel(Parcel in) {
            IpChange ipChange$ = $ipChange;
            if (AndroidInstantRuntime.support(ipChange$, "37836")) {
                return (OAActionDo) ipChange$.ipc$dispatch("37836", new Object[]{this, in});
            }
            return new OAActionDo(in);
        }

        @Override
        public OAActionDo[] newArray(int size) {
            IpChange ipChange$ = $ipChange;
            if (AndroidInstantRuntime.support(ipChange$, "37844")) {
                return (OAActionDo[]) ipChange$.ipc$dispatch("37844", new Object[]{this, Integer.valueOf(size)});
            }
            return new OAActionDo[size];
        }
    };
    @SerializedName(value = "txt")
    @Expose
    public String text;
    @SerializedName(value = "action")
    @Expose
    public String actionParams;
    @SerializedName(value = "tp")
    @Expose
    public String type;
    @Expose
    public String bg;

    /**
     * Reads in the order text, actionParams, type, bg, matching writeToParcel; a string written as
     * null comes back as null.
     */
    public OAActionDo(Parcel in) {
        text = in.readString();
        actionParams = in.readString();
        type = in.readString();
        bg = in.readString();

    }

    public OAActionDo() {
    }

    @Override
    public int describeContents() {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "37870")) {
            return ((Integer) ipChange$.ipc$dispatch("37870", new Object[]{this})).intValue();
        }
        // Zero reports that no file descriptors are flattened into the parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "37879")) {
            ipChange$.ipc$dispatch("37879", new Object[]{this, dest, Integer.valueOf(flags)});
            return;
        }
        dest.writeString(this.text);
        dest.writeString(this.actionParams);
        dest.writeString(this.type);
        dest.writeString(this.bg);
    }
}
