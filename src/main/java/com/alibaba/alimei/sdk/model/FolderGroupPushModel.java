/*
 * Carries only the changed folders of one account and parcels them with FolderGroupModel's static
 * array helpers. The write order is account id, account name, then the changed folders, and the
 * private Parcel constructor reads them back in that order. A null list is written as a single
 * null slot and returns as an empty list, while an empty list returns as null.
 */
package com.alibaba.alimei.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.datasource.DataGroupModel;

import java.util.List;

/**
 * 订阅邮件组
 */
public class FolderGroupPushModel extends DataGroupModel {

    private List<FolderModel> changedFolders;
    private long mAccountId;
    private String mAccountName;


    public FolderGroupPushModel(long accountId, String accountName) {
        mAccountId = accountId;
        mAccountName = accountName;
    }

    public List<FolderModel> getChangedFolders() {
        return changedFolders;
    }

    public void setChangedFolders(List<FolderModel> changedFolders) {
        this.changedFolders = changedFolders;
    }

    public long getAccountId() {
        return mAccountId;
    }


    public String getAccountName() {
        return mAccountName;
    }


    public static final Parcelable.Creator<FolderGroupPushModel> CREATOR = new Parcelable.Creator<FolderGroupPushModel>() {
        public FolderGroupPushModel createFromParcel(Parcel in) {
            return new FolderGroupPushModel(in);
        }

        public FolderGroupPushModel[] newArray(int size) {
            return new FolderGroupPushModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mAccountId);
        dest.writeString(mAccountName);
        dest.writeParcelableArray(
                FolderGroupModel.getModelArrays(getChangedFolders()),
                flags);
    }


    /**
     * FolderModel's class loader is passed so that each array entry can be rebuilt through
     * FolderModel.CREATOR.
     */
    private FolderGroupPushModel(Parcel in) {
        mAccountId = in.readLong();
        mAccountName = in.readString();
        ClassLoader loader = FolderModel.class.getClassLoader();
        changedFolders = FolderGroupModel.getParcelables(in.readParcelableArray(loader));
    }

}
