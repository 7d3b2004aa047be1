/*
 * One entry in the template list: routing target, type, name, description, icon, version, creation
 * time and a nested AiTemplateDetail. getGenParams and getInputPlaceholder read into the nested
 * detail with null checks, returning an empty list or "" when a level is missing. The Parcelable
 * methods write and read the eight fields in one fixed order, with the nested template last.
 */
package com.alibaba.android.uc.business.ugc.ai.service.lwp.template;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.Collections;
import java.util.List;

public class AiTemplateInfo implements Parcelable {
    private static transient IpChange $ipChange;

    @SerializedName("router")
    public String                  router;
    @SerializedName("type")
    public String                  type;
    @SerializedName("name")
    public String                  name;
    @SerializedName("desc")
    public String                  desc;
    @SerializedName("icon")
    public String                  icon;

    /**
     * Filled from JSON "version"; a missing key leaves it 0.
     */
    @SerializedName("version")
    public int version;
    @SerializedName("createTime")
    public long createTime;
    @SerializedName("template")
    public AiTemplateDetail template;


    public AiTemplateInfo() {
    }

    /**
     * Returns the template's own list when there is one, so changes made to it are seen by the
     * template. Otherwise it returns Collections.emptyList(), which cannot be changed; adding to
     * it throws UnsupportedOperationException.
     */
    public List<AiTemplateGenParam> getGenParams(){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94105")){
            Object[] data = {this};
            Object result = ipChange.ipc$dispatch("94105", data);
            return (List<AiTemplateGenParam>) result;
        }
        // Both template and its genParams must be non-null; a template with a null list also gets
        // the empty list.
        if(template != null && template.genParams != null){
            return template.genParams;
        }
        return Collections.emptyList();
    }

    public String getInputPlaceholder(){
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94106")){
            Object[] data = {this};
            Object result = ipChange.ipc$dispatch("94106", data);
            return (String) result;
        }
        // Returns "" when template is null, when input is null, or when StringUtil.isEmpty reports
        // the placeholder empty. For example, a template without an input gives "" rather than
        // null.
        if(template != null){
            if(template.input != null && !StringUtil.isEmpty(template.input.placeholder)){
                return template.input.placeholder;
            }
        }
        return "";
    }

    @Override
    public int describeContents() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94104")){
            Object[] data = {this};
            Object result = ipChange.ipc$dispatch("94104", data);
            return (Integer) result;
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "94107")){
            Object[] data = {this, dest, flags};
            Object[] args = data;
            ipChange.ipc$dispatch("94107", args);
            return;
        }
        // Order of writing: the five strings, then version as an int, createTime as a long, and
        // the template parcelable. The constructor below reads in exactly this order.
        dest.writeString(this.router);
        dest.writeString(this.type);
        dest.writeString(this.name);
        dest.writeString(this.desc);
        dest.writeString(this.icon);
        dest.writeInt(this.version);
        dest.writeLong(this.createTime);
        // A null template is written as null and comes back null, so getGenParams and
        // getInputPlaceholder still fall back after a round trip.
        dest.writeParcelable(this.template, flags);
    }

    protected AiTemplateInfo(Parcel in) {
        this.router = in.readString();
        this.type = in.readString();
        this.name = in.readString();
        this.desc = in.readString();
        this.icon = in.readString();
        this.version = in.readInt();
        this.createTime = in.readLong();
        // The class loader of AiTemplateDetail is used to find the nested template class while
        // reading.
        this.template = in.readParcelable(AiTemplateDetail.class.getClassLoader());
    }

    public static final Creator<AiTemplateInfo> CREATOR = new Creator<AiTemplateInfo>() {
        private static transient IpChange $ipChange;

        @Override
        public AiTemplateInfo createFromParcel(Parcel source) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94102")){
                Object[] data = {this, source};
                Object result = ipChange.ipc$dispatch("94102", data);
                return (AiTemplateInfo) result;
            }
            return new AiTemplateInfo(source);
        }

        @Override
        public AiTemplateInfo[] newArray(int size) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "94103")){
                Object[] data = {this, size};
                Object result = ipChange.ipc$dispatch("94103", data);
                return (AiTemplateInfo[]) result;
            }
            return new AiTemplateInfo[size];
        }
    };
}
