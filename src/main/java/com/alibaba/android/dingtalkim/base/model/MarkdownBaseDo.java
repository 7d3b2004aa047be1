/*
 * Holds the markdown format version of a message and two related flags, and defines the JSON key
 * constants that MarkdownExtendDo reuses when it extends this class. isForceUpdate turns the
 * string flag into a boolean. Parceling carries mdVersion alone, so a subclass calls the base
 * write and base constructor first and then appends its own fields.
 */
package com.alibaba.android.dingtalkim.base.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MarkdownBaseDo implements Serializable, Parcelable {

    public static final int MARKDOWN_CUR_VER = 4;//当前markdown版本号
    public static final int MARKDOWN_INLINE_IMG_VER = 2;//markdown形象化处理特殊版本
    public static final int MARKDOWN_ADD_MEMBERS_RECALL_VER = 3;//markdown撤回加人通知处理

    public static final String KEY_VERSION = "md_ver"; //md格式版本
    public static final String KEY_MARKDOWN_NEW = "new_markdown";
    public static final String KEY_MARKDOWN_FORCE_UPDATE = "forceUpdate";


    @SerializedName(KEY_VERSION)
    public int mdVersion;
    @SerializedName(KEY_MARKDOWN_NEW)
    public String mdNew;
    @SerializedName(KEY_MARKDOWN_FORCE_UPDATE)
    public String showForceUpdate;

    public static final String FORCE_UPDATE_TRUE ="1";

    public MarkdownBaseDo() {
    }

    /**
     * True only when showForceUpdate is exactly "1"; null, an empty string or any other text gives
     * false.
     */
    public boolean isForceUpdate(){
        if(FORCE_UPDATE_TRUE.equals(showForceUpdate))
            return true;
        else
            return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.mdVersion);
    }


    protected MarkdownBaseDo(Parcel in) {
        this.mdVersion = in.readInt();
    }

    public static final Creator<MarkdownBaseDo> CREATOR = new Creator<MarkdownBaseDo>() {
        @Override
        public MarkdownBaseDo createFromParcel(Parcel source) {
            return new MarkdownBaseDo(source);
        }

        @Override
        public MarkdownBaseDo[] newArray(int size) {
            return new MarkdownBaseDo[size];
        }
    };
}
