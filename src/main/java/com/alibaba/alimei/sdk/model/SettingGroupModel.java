/*
 * Settings change event, posted through DatasourceCenter and rebuilt from a Parcel by its CREATOR.
 * setShownType fills only mailShownType and leaves attachmentDownloadDir null.
 */
package com.alibaba.alimei.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.datasource.DataGroupModel;

public class SettingGroupModel extends DataGroupModel {

    /**
     * -1 marks that no shown type was set on this event; stored shown types are 0 or 1.
     */
    private int mailShownType = -1;
    private String attachmentDownloadDir;

    public String getAttachmentDownloadDir() {
        return attachmentDownloadDir;
    }

    public int getMailShownType() {
        return mailShownType;
    }

    public void setAttachmentDownloadDir(String name) {
        this.attachmentDownloadDir = name;


    }

    public void setMailShownType(int type) {
        this.mailShownType = type;
    }


    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order must match the Parcel constructor: the int first, then the string.
        out.writeInt(mailShownType);
        out.writeString(attachmentDownloadDir);
    }

    /**
     * Reads fields in the order writeToParcel wrote them; it is private, so outside code goes
     * through CREATOR.
     */
    private SettingGroupModel(Parcel in) {
        mailShownType = in.readInt();
        attachmentDownloadDir = in.readString();
    }

    public SettingGroupModel() {

    }


    public static final Parcelable.Creator<SettingGroupModel> CREATOR = new Parcelable.Creator<SettingGroupModel>() {
        public SettingGroupModel createFromParcel(Parcel in) {
            return new SettingGroupModel(in);
        }

        public SettingGroupModel[] newArray(int size) {
            return new SettingGroupModel[size];
        }
    };
}
