/*
 * Stores read statistics for one mail, keyed by its server id, and parcels them as a string, two
 * ints and a boolean encoded as an int.
 */
package com.alibaba.alimei.sdk.model;

import android.os.Parcel;

import com.alibaba.alimei.framework.model.AbsBaseModel;

/**
 * Read status of a mail
 * <p/>
 */
public class MailReadStatusModel extends AbsBaseModel {
    /**
     * 邮件的ID
     */
    public String mailServerId;
    public int unreadCount;
    public int totalToCount;
    /**
     * Parcelled as an int via getIntValue and restored through getBooleanValue.
     */
    public boolean hasUnknowStatus;

    public MailReadStatusModel() {
        super();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mailServerId);
        dest.writeInt(unreadCount);
        dest.writeInt(totalToCount);
        dest.writeInt(getIntValue(hasUnknowStatus));
    }

    /**
     * Reads in writeToParcel's order: server id, unread count, total count, then the flag.
     */
    private MailReadStatusModel(Parcel in) {
        mailServerId = in.readString();
        unreadCount = in.readInt();
        totalToCount = in.readInt();
        hasUnknowStatus = getBooleanValue(in.readInt());
    }
    public static final Creator<MailReadStatusModel> CREATOR = new Creator<MailReadStatusModel>() {
        public MailReadStatusModel createFromParcel(Parcel in) {
            return new MailReadStatusModel(in);
        }

        public MailReadStatusModel[] newArray(int size) {
            return new MailReadStatusModel[size];
        }
    };

}
