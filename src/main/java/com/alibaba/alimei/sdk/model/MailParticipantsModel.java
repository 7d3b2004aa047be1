/*
 * Holds one participant of a mail (the mail's server id, recipient type, address type, address,
 * name and status) and parcels it field by field. writeToParcel and the private Parcel constructor
 * use the same order, with one int among five strings. CREATOR rebuilds instances through that
 * constructor.
 */
package com.alibaba.alimei.sdk.model;

import android.os.Parcel;

import com.alibaba.alimei.framework.model.AbsBaseModel;

/**
 * Model of mail participants
 * <p/>
 */
public class MailParticipantsModel extends AbsBaseModel {

    /**
     * 邮件的ID
     */
    public String mailServerId;

    /**
     * 收件人的类型
     */
    public String recipientType;

    /**
     * 收件人地址类型
     */
    public int recipientAddressType;

    /**
     * 收件人地址
     */
    public String recipientAddress;

    /**
     * 收件人姓名
     */
    public String recipientName;

    /**
     * 收件人的状态
     */
    public String status;

    public MailParticipantsModel() {
        super();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order: mailServerId, recipientType, recipientAddressType as an int, recipientAddress,
        // recipientName, status. Any change here has to be mirrored in the Parcel constructor.
        dest.writeString(mailServerId);
        dest.writeString(recipientType);
        dest.writeInt(recipientAddressType);
        dest.writeString(recipientAddress);
        dest.writeString(recipientName);
        dest.writeString(status);
    }

    /**
     * Private, so code outside the class gets parcelled instances only through CREATOR.
     */
    private MailParticipantsModel(Parcel in) {
        mailServerId = in.readString();
        recipientType = in.readString();
        // The third value is the only int in the stream; reading it as a string would misplace
        // every later field.
        recipientAddressType = in.readInt();
        recipientAddress = in.readString();
        recipientName = in.readString();
        status = in.readString();
    }

    @Override
    public String toString() {
        // Lists all six fields in declaration order.
        return "MailParticipantsModel [mailServerId=" + mailServerId + ", recipientType=" + recipientType
                + ", recipientAddressType=" + recipientAddressType + ", recipientAddress=" + recipientAddress
                + ", recipientName=" + recipientName + ", status=" + status
                + "]";
    }

    public static final Creator<MailParticipantsModel> CREATOR = new Creator<MailParticipantsModel>() {
        public MailParticipantsModel createFromParcel(Parcel in) {
            return new MailParticipantsModel(in);
        }

        public MailParticipantsModel[] newArray(int size) {
            return new MailParticipantsModel[size];
        }
    };

}
