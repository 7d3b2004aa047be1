/*
 * Holds one option as a label/value pair that Gson fills from the JSON keys "label" and "value",
 * and carries it between Android components as a Parcelable. writeToParcel writes value and then
 * label, and the Parcel constructor reads them back in that same order, so the two must be changed
 * together. CREATOR rebuilds single instances and arrays from a Parcel.
 */
package com.alibaba.android.uc.business.ugc.ai.service.lwp.template;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;

/**
 *
 * AI 模板选项，接口数据体
 *
 * */
public class AiTemplateOption implements Parcelable {
    /**
     * Checked at the start of each method: when AndroidInstantRuntime.support reports true for
     * that method's id, the call goes to ipc$dispatch and the local body is skipped.
     */
    private static transient IpChange $ipChange;

    @SerializedName("label")
    public String label;

    @SerializedName("value")
    public String value;

    public AiTemplateOption() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94115")) {
            ipChange.ipc$dispatch("94115", this, dest, Integer.valueOf(flags));
            return;
        }
        // The value-then-label order must match the reads in the Parcel constructor; if only one
        // side is swapped, label and value trade places after unparceling.
        dest.writeString(this.value);
        dest.writeString(this.label);
    }

    @Override
    public int describeContents() {
        IpChange ipChange = $ipChange;
        return AndroidInstantRuntime.support(ipChange, "94114") ? ((Integer) ipChange.ipc$dispatch("94114", this)).intValue() : 0;
    }

    protected AiTemplateOption(Parcel in) {
        this.value = in.readString();
        this.label = in.readString();
    }

    public static final Parcelable.Creator<AiTemplateOption> CREATOR = new Parcelable.Creator<AiTemplateOption>() {
        private static transient IpChange $ipChange;

        public AiTemplateOption createFromParcel(Parcel source) {
            IpChange ipChange = $ipChange;
            return AndroidInstantRuntime.support(ipChange, "94112") ? (AiTemplateOption) ipChange.ipc$dispatch("94112", this, source) : new AiTemplateOption(source);
        }

        public AiTemplateOption[] newArray(int size) {
            IpChange ipChange = $ipChange;
            return AndroidInstantRuntime.support(ipChange, "94113") ? (AiTemplateOption[]) ipChange.ipc$dispatch("94113", this, Integer.valueOf(size)) : new AiTemplateOption[size];
        }
    };
}
