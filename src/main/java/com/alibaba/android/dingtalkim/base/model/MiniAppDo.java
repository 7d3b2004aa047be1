/*
 * Holds a mini-app message payload as strings, mapped to JSON keys by Gson @SerializedName and
 * carried across Android Parcels. writeToParcel first lets MarkdownBaseDo write its own state,
 * then writes markdown followed by the ten mini-app fields. The protected Parcel constructor reads
 * them back in that same order, and CREATOR builds instances through that constructor. Each
 * overridden method first checks the static $ipChange hook; when AndroidInstantRuntime reports
 * support for the method's key, it returns the hook's result instead of running the body.
 */
package com.alibaba.android.dingtalkim.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.SerializedName;

public class MiniAppDo extends MarkdownBaseDo {
    private static transient IpChange $ipChange;
    public static final String KEY_APP_CONTENT = "miniAppContent";
    public static final String KEY_APP_ICON = "miniAppIcon";
    public static final String KEY_APP_IMAGE = "miniAppImg";
    public static final String KEY_APP_LINK = "miniAppLink";
    public static final String KEY_APP_NAME = "miniAppName";
    public static final String KEY_APP_TITLE = "miniAppTitle";
    public static final String KEY_MARKDOWN = "markdown";
    public static final String KEY_RESOURCEID = "resourceId";
    public static final String KEY_RESOURCETYPE = "resourceType";
    public static final String KEY_TEMPLATEID = "templateId";
    public static final String KEY_TITLE = "title";
    private static final long serialVersionUID = -6553537483987367811L;


    @SerializedName(KEY_APP_ICON)
    public String     miniAppIcon;
    @SerializedName(KEY_APP_NAME)
    public String     miniAppName;
    @SerializedName(KEY_APP_TITLE)
    public String     miniAppTitle;
    @SerializedName(KEY_APP_CONTENT)
    public String     miniAppContent;
    @SerializedName(KEY_APP_IMAGE)
    public String     miniAppImg;
    @SerializedName(KEY_APP_LINK)
    public String     miniAppLink;
    @SerializedName(KEY_TITLE)
    public String     title;
    @SerializedName(KEY_TEMPLATEID)
    public String     templateId;
    @SerializedName(KEY_RESOURCEID)
    public String     resourceId;
    @SerializedName(KEY_RESOURCETYPE)
    public String      resourceType;


    /**
     * Although it is declared last, markdown is the first field written after the superclass state
     * in writeToParcel.
     */
    @SerializedName(KEY_MARKDOWN)
    public String      markdown;


    public static final Parcelable.Creator<MiniAppDo> CREATOR = new Parcelable.Creator<MiniAppDo>() {
        private static transient IpChange $ipChange;

        @Override
        public MiniAppDo createFromParcel(Parcel source) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "19535")) {
                return (MiniAppDo) ipChange.ipc$dispatch("19535", new Object[]{this, source});
            }
            // Goes through the protected constructor, so superclass fields are read before this
            // class's fields.
            return new MiniAppDo(source);
        }

        @Override
        public MiniAppDo[] newArray(int size) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "19543")) {
                return (MiniAppDo[]) ipChange.ipc$dispatch("19543", new Object[]{this, Integer.valueOf(size)});
            }
            return new MiniAppDo[size];
        }
    };

    public MiniAppDo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "19615")) {
            ipChange.ipc$dispatch("19615", new Object[]{this, dest, Integer.valueOf(flags)});
            return;
        }
        // The superclass writes first because the Parcel constructor calls super(in) before
        // reading anything else. Any reordering or new field here needs the same change in
        // MiniAppDo(Parcel), or every later field is read into the wrong member.
        super.writeToParcel(dest, flags);
        dest.writeString(this.markdown);
        dest.writeString(this.miniAppIcon);
        dest.writeString(this.miniAppName);
        dest.writeString(this.miniAppTitle);
        dest.writeString(this.miniAppContent);
        dest.writeString(this.miniAppImg);
        dest.writeString(this.miniAppLink);
        dest.writeString(this.title);
        dest.writeString(this.templateId);
        dest.writeString(this.resourceId);
        dest.writeString(this.resourceType);
    }

    /**
     * Reads in exactly the order writeToParcel writes: superclass state, markdown, icon, name,
     * title, content, image, link, title, templateId, resourceId, resourceType. A null field comes
     * back as null because Parcel writeString and readString keep null.
     */
    protected MiniAppDo(Parcel in) {
        super(in);
        this.markdown = in.readString();
        this.miniAppIcon = in.readString();
        this.miniAppName = in.readString();
        this.miniAppTitle = in.readString();
        this.miniAppContent = in.readString();
        this.miniAppImg = in.readString();
        this.miniAppLink = in.readString();
        this.title = in.readString();
        this.templateId = in.readString();
        this.resourceId = in.readString();
        this.resourceType = in.readString();
    }

    @Override
    public int describeContents() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "19610")) {
            return ((Integer) ipChange.ipc$dispatch("19610", new Object[]{this})).intValue();
        }
        // Returns 0, so no special contents such as file descriptors are flagged.
        return 0;
    }
}
