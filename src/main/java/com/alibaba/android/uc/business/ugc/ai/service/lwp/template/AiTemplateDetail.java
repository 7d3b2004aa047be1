/*
 * Holds a template's input field description and its list of generation parameters. It is filled
 * from JSON by Gson field names and can be passed between Android components as a Parcelable. A
 * parcel carries no field names, so writeToParcel and the Parcel constructor must keep the same
 * order: input first, then genParams. CREATOR rebuilds instances through that constructor.
 */
package com.alibaba.android.uc.business.ugc.ai.service.lwp.template;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AiTemplateDetail implements Parcelable {
    private static transient IpChange $ipChange;

    @SerializedName("input")
    public AiTemplateInput         input;

    @SerializedName("gen_param")
    public List<AiTemplateGenParam>  genParams;


    @Override
    public int describeContents() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94096")) {
            Object[] data = {this};
            Object result = ipChange.ipc$dispatch("94096", data);
            return (Integer) result;
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94097")) {
            Object[] data = {this, dest, flags};
            Object[] args = data;
            ipChange.ipc$dispatch("94097", args);
            return;
        }

        // writeParcelable also records the class, and a null input is written as null and read
        // back as null.
        dest.writeParcelable(this.input, flags);
        // A null list is written as a null marker, so it comes back null rather than as an empty
        // list.
        dest.writeTypedList(this.genParams);
    }


    public AiTemplateDetail() {
    }

    protected AiTemplateDetail(Parcel in) {
        // The class loader of this class is used to resolve AiTemplateInput while reading.
        this.input = in.readParcelable(AiTemplateDetail.class.getClassLoader());
        this.genParams = in.createTypedArrayList(AiTemplateGenParam.CREATOR);
    }

    public static final Creator<AiTemplateDetail> CREATOR = new Creator<AiTemplateDetail>() {
        private static transient IpChange $ipChange;

        @Override
        public AiTemplateDetail createFromParcel(Parcel source) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94094")){
                Object[] data = {this, source};
                Object result =  ipChange.ipc$dispatch("94094", data);
                return (AiTemplateDetail) result;
            }
            return new AiTemplateDetail(source);
        }

        @Override
        public AiTemplateDetail[] newArray(int size) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94095")){
                Object[] data = {this, size};
                Object result = ipChange.ipc$dispatch("94095", data);
                return (AiTemplateDetail[]) result;
            }
            return new AiTemplateDetail[size];
        }
    };
}
