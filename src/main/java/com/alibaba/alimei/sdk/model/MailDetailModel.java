package com.alibaba.alimei.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A whole mail as the detail and compose screens use it: the list row fields of
 * {@link MailSnippetModel} plus the bcc list, the bodies and the attachments. htmlContent holds
 * the HTML body once loaded (hasMailHtmlBodyLoaded); textContent the plain text body.
 */
public class MailDetailModel extends MailSnippetModel {

    public List<AddressModel> bcc;

    public String htmlContent;

    public String textContent;

    public List<AttachmentModel> attachments;

    /**
     * True once the full HTML body has been fetched from the server, false while only the stored
     * or partial body is present.
     */
    public boolean hasMailHtmlBodyLoaded;

    public MailDetailModel() {
        super();
    }

    public MailDetailModel(long id) {
        super(id);
    }

    protected MailDetailModel(Parcel in) {
        super(in);
        bcc = new ArrayList<AddressModel>();
        in.readList(bcc, AddressModel.class.getClassLoader());
        htmlContent = in.readString();
        textContent = in.readString();
        attachments = new ArrayList<AttachmentModel>();
        in.readList(attachments, AttachmentModel.class.getClassLoader());
        hasMailHtmlBodyLoaded = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeList(bcc);
        dest.writeString(htmlContent);
        dest.writeString(textContent);
        dest.writeList(attachments);
        dest.writeInt(hasMailHtmlBodyLoaded ? 1 : 0);
    }

    public static final Parcelable.Creator<MailDetailModel> CREATOR = new Parcelable.Creator<MailDetailModel>() {
        @Override
        public MailDetailModel createFromParcel(Parcel in) {
            return new MailDetailModel(in);
        }

        @Override
        public MailDetailModel[] newArray(int size) {
            return new MailDetailModel[size];
        }
    };
}
