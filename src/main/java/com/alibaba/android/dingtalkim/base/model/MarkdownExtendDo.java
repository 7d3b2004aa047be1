/*
 * Extends the markdown version holder with the source conversation and source message of a
 * markdown message, its original text, a forward-permission flag and three report fields, each
 * bound to a JSON key by Gson. The parcel layout is the base class's mdVersion followed by this
 * class's seven fields. For that reason writeToParcel and the Parcel constructor each call super
 * first, then handle the remaining fields in one matching order.
 */
package com.alibaba.android.dingtalkim.base.model;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

public class MarkdownExtendDo extends MarkdownBaseDo {
    private static final long serialVersionUID = 6690875492892750553L;

    public static final String KEY_ORIGINAL_CONVERSATION_ID = "md_original_cid";
    public static final String KEY_ORIGINAL_MESSAGE_ID = "md_original_mid";
    public static final String KEY_ORIGINAL_MARKDOWN = "md_original_markdown";//原始markdown
    public static final String KEY_SINGLE_URL = "single_url";

    public static final String KEY_OA_CONTENT_TITLE = "oa_content_title";
    public static final String KEY_OA_REPORT_ID = "oa_report_id";
    public static final String KEY_OA_REPORT_EXTENSION = "oa_report_extension";

    //是否可以转发
    public static final String KEY_CAN_FORWARD = "can_forward";
    public static final int MARKDOWN_CAN_FORWARD = 1;

    @SerializedName(KEY_ORIGINAL_CONVERSATION_ID)
    public String originalCid;
    @SerializedName(KEY_ORIGINAL_MESSAGE_ID)
    public long originalMsgId;
    @SerializedName(KEY_ORIGINAL_MARKDOWN)
    public String originalMarkdown;
    @SerializedName(KEY_CAN_FORWARD)
    public int canForward; //是否可以转发
    @SerializedName(KEY_OA_CONTENT_TITLE)
    public String oaContentTitle;
    @SerializedName(KEY_OA_REPORT_ID)
    public String oaReportId;
    @SerializedName(KEY_OA_REPORT_EXTENSION)
    public String oaReportExtension;

    /**
     * Forwarding is allowed only when canForward equals 1; the default value 0 of an unset field
     * gives false.
     */
    public boolean checkForwardable() {
        return canForward == MARKDOWN_CAN_FORWARD;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.canForward);
        dest.writeString(this.originalMarkdown);
        dest.writeLong(this.originalMsgId);
        dest.writeString(this.originalCid);
        dest.writeString(this.oaContentTitle);
        dest.writeString(this.oaReportId);
        dest.writeString(this.oaReportExtension);
    }

    public MarkdownExtendDo() {
    }

    /**
     * super(in) must run first so that it consumes the mdVersion int that the base class wrote at
     * the front of the parcel.
     */
    protected MarkdownExtendDo(Parcel in) {
        super(in);
        this.canForward = in.readInt();
        this.originalMarkdown = in.readString();
        this.originalMsgId = in.readLong();
        this.originalCid = in.readString();
        this.oaContentTitle = in.readString();
        this.oaReportId = in.readString();
        this.oaReportExtension = in.readString();
    }

    public static final Creator<MarkdownExtendDo> CREATOR = new Creator<MarkdownExtendDo>() {
        @Override
        public MarkdownExtendDo createFromParcel(Parcel source) {
            return new MarkdownExtendDo(source);
        }

        @Override
        public MarkdownExtendDo[] newArray(int size) {
            return new MarkdownExtendDo[size];
        }
    };
}
