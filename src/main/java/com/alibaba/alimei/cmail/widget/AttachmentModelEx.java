/*
 * Wraps an AttachmentModel with an image or video tag so the list code can branch on type without
 * re-reading the file name. The tag is set from outside; a fresh wrapper has type 0, which is
 * neither image nor video. Parceling writes through the model but reads field by field here, and
 * the tag itself is not written.
 */
package com.alibaba.alimei.cmail.widget;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.sdk.model.AttachmentModel;

public class AttachmentModelEx implements Parcelable {

    public AttachmentModel attachmentModel;

    private int attType;

    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;

    public AttachmentModelEx(AttachmentModel attachmentModel) {
        this.attachmentModel = attachmentModel;
    }

    /**
     * Parcel reads are positional, so this order must match AttachmentModel.writeToParcel exactly;
     * attType reads back as 0.
     */
    private AttachmentModelEx(Parcel in) {
        this.attachmentModel = new AttachmentModel();
        this.attachmentModel.id = in.readLong();
        this.attachmentModel.messageId = in.readLong();
        this.attachmentModel.accountId = in.readLong();
        this.attachmentModel.size = in.readLong();
        this.attachmentModel.name = in.readString();
        this.attachmentModel.contentType = in.readString();
        this.attachmentModel.flags = in.readInt();
        this.attachmentModel.attachmentId = in.readString();
        this.attachmentModel.contentUri = in.readString();
        this.attachmentModel.contentId = in.readString();
    }

    public static final Creator<AttachmentModelEx> CREATOR = new Creator<AttachmentModelEx>() {
        public AttachmentModelEx createFromParcel(Parcel parcel) {
            AttachmentModelEx model = new AttachmentModelEx(parcel);
            return model;
        }

        public AttachmentModelEx[] newArray(int length) {
            return new AttachmentModelEx[length];
        }
    };

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // Only the model is written, so after a round trip isImageAttachment and isVideoAttachment
        // both return false.
        this.attachmentModel.writeToParcel(dest, flags);
    }

    public void setAttachmentType(int attType) {
        this.attType = attType;
    }

    public boolean isImageAttachment() {
        return TYPE_IMAGE == this.attType;
    }

    public boolean isVideoAttachment() {
        return TYPE_VIDEO == this.attType;
    }
}
