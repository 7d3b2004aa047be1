package com.alibaba.alimei.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.model.AbsBaseModel;
import com.pnf.dex2jar5;

/**
 * Parcelable attachment record. bizType says whether it belongs to mail or calendar, and
 * attachmentType says whether it is normal or a resource.
 */
public class AttachmentModel extends AbsBaseModel {
    public static final String BizTypeCalendar = "calendar";
    public static final String BizTypeMail = "mail";
    public static final Parcelable.Creator<AttachmentModel> CREATOR = new Parcelable.Creator<AttachmentModel>() {
        @Override
        public final AttachmentModel createFromParcel(Parcel in) {
            dex2jar5.consume(dex2jar5.isEnabled() ? 1 : 0);
            return new AttachmentModel(in);
        }

        @Override
        public final AttachmentModel[] newArray(int size) {
            return new AttachmentModel[size];
        }
    };
    public static final int TypeNormal = 0;
    public static final int TypeResource = 1;
    public long accountId;
    public int attachmentType = 0;
    /**
     * Defaults to mail. The Parcel constructor overwrites it with whatever was written, including
     * null.
     */
    public String bizType = BizTypeMail;
    public String contentId;
    public String contentType;
    public String contentUri;
    public String encoding;
    public int flags;
    public long id;
    public String name;
    public String orgId;
    public String originAccount;
    public String originId;
    public String originSpaceId;
    public String originToken;
    public String parentItemServerId;
    public String partId;
    public String attachmentId;
    public long messageId;
    public long size;

    public AttachmentModel() {
        // A freshly built model has id -1 instead of the field default 0.
        this.id = -1;
    }

    /**
     * Reads must match writeToParcel exactly in both order and type: four longs first, then
     * strings with two ints between them. A new field has to go into both methods at the same
     * position.
     */
    private AttachmentModel(Parcel in) {
        this.id = in.readLong();
        this.messageId = in.readLong();
        this.accountId = in.readLong();
        this.size = in.readLong();
        this.name = in.readString();
        this.contentType = in.readString();
        this.flags = in.readInt();
        this.attachmentId = in.readString();
        this.contentUri = in.readString();
        this.contentId = in.readString();
        this.attachmentType = in.readInt();
        this.originSpaceId = in.readString();
        this.originId = in.readString();
        this.originToken = in.readString();
        this.orgId = in.readString();
        this.originAccount = in.readString();
        this.encoding = in.readString();
        this.partId = in.readString();
        this.bizType = in.readString();
        this.parentItemServerId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int dataStart) {
        dex2jar5.consume(dex2jar5.isEnabled() ? 1 : 0);
        dest.writeLong(this.id);
        dest.writeLong(this.messageId);
        dest.writeLong(this.accountId);
        dest.writeLong(this.size);
        dest.writeString(this.name);
        dest.writeString(this.contentType);
        dest.writeInt(this.flags);
        dest.writeString(this.attachmentId);
        dest.writeString(this.contentUri);
        dest.writeString(this.contentId);
        dest.writeInt(this.attachmentType);
        dest.writeString(this.originSpaceId);
        dest.writeString(this.originId);
        dest.writeString(this.originToken);
        dest.writeString(this.orgId);
        dest.writeString(this.originAccount);
        dest.writeString(this.encoding);
        dest.writeString(this.partId);
        dest.writeString(this.bizType);
        dest.writeString(this.parentItemServerId);
    }

    @Override
    public String toString() {
        dex2jar5.consume(dex2jar5.isEnabled() ? 1 : 0);
        // encoding, partId, bizType and parentItemServerId are parcelled but left out of this
        // text.
        return "AttachmentModel [id=" + this.id + ", messageId=" + this.messageId + ", accountId=" + this.accountId + ", size=" + this.size + ", name=" + this.name + ", contentType=" + this.contentType + ", flags=" + this.flags + ", attachmentId=" + this.attachmentId + ", contentUri=" + this.contentUri + ", contentId=" + this.contentId + ", attachmentType=" + this.attachmentType + ", originSpaceId=" + this.originSpaceId + ", originId=" + this.originId + ", originToken=" + this.originToken + ", orgId=" + this.orgId + ", originAccount=" + this.originAccount + "]";
    }
}
