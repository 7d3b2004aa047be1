/*
 * Holds one company's department id, name and member count, and carries them across Android
 * Parcels. writeToParcel writes the three fields, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same fixed order.
 */
package com.alibaba.alimei.contact.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.model.AbsBaseModel;

/**
 * A company (the top department of the organisation's address book): its department id, name
 * and how many people it has.
 */
public class CompanyContactModel extends AbsBaseModel {

    public String departmentId;

    public String name;

    public int memberCount;

    public CompanyContactModel() {
    }

    /**
     * Reads must follow writeToParcel's order: string, string, int. Swapping either side would mix
     * up departmentId and name or misread memberCount.
     */
    protected CompanyContactModel(Parcel in) {
        departmentId = in.readString();
        name = in.readString();
        memberCount = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(departmentId);
        dest.writeString(name);
        dest.writeInt(memberCount);
    }

    public static final Parcelable.Creator<CompanyContactModel> CREATOR = new Parcelable.Creator<CompanyContactModel>() {
        @Override
        public CompanyContactModel createFromParcel(Parcel source) {
            return new CompanyContactModel(source);
        }

        @Override
        public CompanyContactModel[] newArray(int size) {
            return new CompanyContactModel[size];
        }
    };
}
