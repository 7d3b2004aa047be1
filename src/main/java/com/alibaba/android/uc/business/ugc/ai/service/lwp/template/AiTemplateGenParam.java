/*
 * Describes one generation parameter of a template: its key, type, default value, display name and
 * a list of AiTemplateOption values. Gson fills it from JSON keys of the same names, and
 * Parcelable support lets it travel inside AiTemplateDetail. writeToParcel and the Parcel
 * constructor must keep the same field order, because the values are read back by position.
 */
package com.alibaba.android.uc.business.ugc.ai.service.lwp.template;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AiTemplateGenParam implements Parcelable {
    private static transient IpChange $ipChange;

    @SerializedName("key")
    public String                  key;
    @SerializedName("type")
    public String                  type;
    @SerializedName("defaultValue")
    public String                  defaultValue;
    @SerializedName("name")
    public String                  name;

    /**
     * Serialized as a typed list, so each element is written and read through
     * AiTemplateOption.CREATOR.
     */
    @SerializedName("options")
    public List<AiTemplateOption>  options;


    @Override
    public int describeContents() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94100")){
            Object[] data = {this};
            Object result = ipChange.ipc$dispatch("94100", data);
            return (Integer) result;
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94101")){
            Object[] data = {this, dest, flags};
            Object[] args = data;
            ipChange.ipc$dispatch("94101", args);
            return;
        }
        // Order of writing: key, type, defaultValue, name, options. Adding a field means adding it
        // at the same position in the constructor below.
        dest.writeString(this.key);
        dest.writeString(this.type);
        dest.writeString(this.defaultValue);
        dest.writeString(this.name);
        // A null options list is written as a null marker and read back as null, not as an empty
        // list.
        dest.writeTypedList(this.options);
    }

    public AiTemplateGenParam() {
    }

    protected AiTemplateGenParam(Parcel in) {
        this.key = in.readString();
        this.type = in.readString();
        this.defaultValue = in.readString();
        this.name = in.readString();
        // Reads the four strings first, because they were written first; reading the list earlier
        // would misalign every later value.
        this.options = in.createTypedArrayList(AiTemplateOption.CREATOR);
    }

    public static final Creator<AiTemplateGenParam> CREATOR = new Creator<AiTemplateGenParam>() {
        private static transient IpChange $ipChange;

        @Override
        public AiTemplateGenParam createFromParcel(Parcel source) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94098")){
                Object[] data = {this, source};
                Object result = ipChange.ipc$dispatch("94098", data);
                return (AiTemplateGenParam) result;
            }
            return new AiTemplateGenParam(source);
        }

        @Override
        public AiTemplateGenParam[] newArray(int size) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94099")){
                Object[] data = {this, size};
                Object result = ipChange.ipc$dispatch("94099", data);
                return (AiTemplateGenParam[]) result;
            }
            return new AiTemplateGenParam[size];
        }
    };
}
