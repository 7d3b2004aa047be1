/*
 * Carries a rich text body plus a text to append, mapped from the JSON keys txt and append_txt. It
 * travels between components as a Parcel. writeToParcel writes richText and then richAppendText,
 * and the Parcel constructor reads them in that order. Each method hands off to ipc$dispatch when
 * AndroidInstantRuntime supports its id.
 */
package com.alibaba.android.dingtalkbase.models.dos.oa;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OARichTextDo implements Parcelable, Serializable {
    private static transient IpChange $ipChange;

    public static final Parcelable.Creator<OARichTextDo> CREATOR = new Parcelable.Creator<OARichTextDo>() {
        private static transient IpChange $ipChange;

        @Override
        public OARichTextDo createFromParcel(Parcel in) {
            IpChange ipChange$ = $ipChange;
            // A supported id returns the dispatched result. Otherwise a new instance reads two
            // strings from the parcel's current position.
            if (AndroidInstantRuntime.support(ipChange$, "38052")) {
                return (OARichTextDo) ipChange$.ipc$dispatch("38052", new Object[]{this, in});
            }
            return new OARichTextDo(in);
        }

        @Override
        public OARichTextDo[] newArray(int size) {
            IpChange ipChange$ = $ipChange;
            if (AndroidInstantRuntime.support(ipChange$, "38059")) {
                return (OARichTextDo[]) ipChange$.ipc$dispatch("38059", new Object[]{this, Integer.valueOf(size)});
            }
            return new OARichTextDo[size];
        }
    };
    /**
     * The JSON key txt is the same one OAActionDo maps to its text; here it fills richText.
     */
    @SerializedName("txt")
    public String richText;
    @SerializedName("append_txt")
    public String richAppendText;

    /**
     * Either string may come back null if null was written; the order must stay richText, then
     * richAppendText.
     */
    public OARichTextDo(Parcel in) {
        richText = in.readString();
        richAppendText = in.readString();

    }

    public OARichTextDo() {
    }

    @Override
    public int describeContents() {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "38079")) {
            return ((Integer) ipChange$.ipc$dispatch("38079", new Object[]{this})).intValue();
        }
        // Zero: no file descriptors are written by writeToParcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        IpChange ipChange$ = $ipChange;
        if (AndroidInstantRuntime.support(ipChange$, "38088")) {
            ipChange$.ipc$dispatch("38088", new Object[]{this, dest, Integer.valueOf(flags)});
            return;
        }
        dest.writeString(this.richText);
        dest.writeString(this.richAppendText);
    }
}
