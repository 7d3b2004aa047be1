/*
 * Describes a template's text input: its key, default value, placeholder text, whether it is
 * required, and a maximum length. Gson fills it from JSON keys of the same names, and it is
 * parcelled inside AiTemplateDetail. writeToParcel and the Parcel constructor rely on the same
 * order of five values.
 */
package com.alibaba.android.uc.business.ugc.ai.service.lwp.template;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;

public class AiTemplateInput implements Parcelable {
    private static transient IpChange $ipChange;

    @SerializedName("key")
    public String                  key;
    @SerializedName("defaultValue")
    public String                  defaultValue;
    @SerializedName("placeholder")
    public String                  placeholder;
    /**
     * A missing JSON key leaves the Java default, false.
     */
    @SerializedName("required")
    public boolean                 required;
    /**
     * A missing JSON key leaves 0; nothing in this class interprets that value.
     */
    @SerializedName("maxLength")
    public int                     maxLength;

    @Override
    public int describeContents() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94110")){
            Object[] data = {this};
            Object result = ipChange.ipc$dispatch("94110", data);
            return (Integer) result;
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94111")){
            Object[] data = {this, dest, flags};
            Object[] args = data;
            ipChange.ipc$dispatch("94111", args);
            return;
        }
        // Order of writing: key, defaultValue, placeholder, required, maxLength. It must match the
        // reads in the constructor.
        dest.writeString(this.key);
        dest.writeString(this.defaultValue);
        dest.writeString(this.placeholder);
        // The boolean is stored as one byte, 1 for true and 0 for false.
        dest.writeByte(this.required ? (byte) 1 : (byte) 0);
        dest.writeInt(this.maxLength);
    }

    public AiTemplateInput() {
    }

    protected AiTemplateInput(Parcel in) {
        this.key = in.readString();
        this.defaultValue = in.readString();
        this.placeholder = in.readString();
        // Any nonzero byte reads back as true.
        this.required = in.readByte() != 0;
        this.maxLength = in.readInt();
    }

    public static final Creator<AiTemplateInput> CREATOR = new Creator<AiTemplateInput>() {
        private static transient IpChange $ipChange;

        @Override
        public AiTemplateInput createFromParcel(Parcel source) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94108")){
                Object[] data = {this, source};
                Object result = ipChange.ipc$dispatch("94108", data);
                return (AiTemplateInput) result;
            }
            return new AiTemplateInput(source);
        }

        @Override
        public AiTemplateInput[] newArray(int size) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94109")){
                Object[] data = {this, size};
                Object result = ipChange.ipc$dispatch("94109", data);
                return (AiTemplateInput[]) result;
            }
            return new AiTemplateInput[size];
        }
    };
}
