/*
 * Groups the folders added, changed and deleted for one account, so they can be handed on as a
 * single DataGroupModel and parceled. On write, each list is flattened into a FolderModel array,
 * and on read it is rebuilt by the two static helpers, which FolderGroupPushModel also reuses. The
 * parcel order is account id, account name, then the added, changed and deleted arrays.
 */
package com.alibaba.alimei.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.datasource.DataGroupModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件夹分组的Model
 */
public class FolderGroupModel extends DataGroupModel {

    private List<FolderModel> addedFolders;
    private List<FolderModel> changedFolders;
    private List<FolderModel> deletedFolders;

    private long mAccountId;
    private String mAccountName;

    /**
     * The account id and name are fixed at construction, and all three lists stay null until their
     * setters are called.
     */
    public FolderGroupModel(long accountId, String accountName) {
        mAccountId = accountId;
        mAccountName = accountName;
    }

    public List<FolderModel> getAddedFolders() {
        return addedFolders;
    }

    public void setAddedFolders(List<FolderModel> addedFolders) {
        this.addedFolders = addedFolders;
    }

    public List<FolderModel> getChangedFolders() {
        return changedFolders;
    }

    public void setChangedFolders(List<FolderModel> changedFolders) {
        this.changedFolders = changedFolders;
    }

    public List<FolderModel> getDeletedFolders() {
        return deletedFolders;
    }

    public void setDeletedFolders(List<FolderModel> deletedFolders) {
        this.deletedFolders = deletedFolders;
    }

    public long getAccountId(){
        return mAccountId;
    }

    public String getAccountName() {return mAccountName;}

    /**
     * True only when all three lists are null or have no elements.
     */
    public boolean isEmpty() {
        return isEmpty(getAddedFolders()) && isEmpty(getChangedFolders())
                && isEmpty(deletedFolders);
    }

    public boolean isEmpty(List<FolderModel> list){
        return list == null || list.size()==0;
    }

    @Override
    public String toString() {
        return "FolderGroupModel [mAccountId=" + mAccountId + ", " +
                "mAccountName=" + mAccountName +
                ", addedFolders size =" + (addedFolders == null ? 0 :addedFolders.size()) +
                ", changedFolders size=" + (changedFolders == null ? 0 : changedFolders.size()) +
                ", deletedFolders=" + (deletedFolders == null ? 0 : deletedFolders.size()) + "]";
    }

    public static final Parcelable.Creator<FolderGroupModel> CREATOR =
            new Parcelable.Creator<FolderGroupModel>() {
                public FolderGroupModel createFromParcel(Parcel in) {
                    return new FolderGroupModel(in);
                }

                public FolderGroupModel[] newArray(int size) { return new FolderGroupModel[size]; }
            };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(mAccountId);
        dest.writeString(mAccountName);
        dest.writeParcelableArray(
                getModelArrays(getAddedFolders()),
                flags);
        dest.writeParcelableArray(
                getModelArrays(getChangedFolders()),
                flags);
        dest.writeParcelableArray(
                getModelArrays(getDeletedFolders()),
                flags);
    }

    /**
     * A null list becomes a one-element array holding null rather than a null array. A non-null
     * list is copied into an array of its own size.
     */
    final static FolderModel[] getModelArrays(List<FolderModel> packages) {
        return packages == null ?
                new FolderModel[1]
               :
                packages.toArray(
                        new FolderModel[packages.size()]);
    }


    private FolderGroupModel(Parcel in) {
        mAccountId = in.readLong();
        mAccountName = in.readString();
        ClassLoader loader = FolderModel.class.getClassLoader();
        // Lists swap states across a round trip, because getParcelables drops null entries and
        // returns null for a zero-length array. A null list, written as [null], comes back as an
        // empty list. An empty list, written as a zero-length array, comes back as null. isEmpty
        // treats both results the same.
        addedFolders = getParcelables(in.readParcelableArray(loader));
        changedFolders = getParcelables(in.readParcelableArray(loader));
        deletedFolders = getParcelables(in.readParcelableArray(loader));
    }

    /**
     * Keeps only FolderModel entries, so null slots are skipped, and returns null when the array
     * is null or has length zero.
     */
    final static List<FolderModel> getParcelables(Parcelable[] in) {
        List<FolderModel> out = null;
        if(in != null && in.length>0) {
            out = new ArrayList<>(in.length);
            for (Parcelable p : in) {
                if (p instanceof FolderModel) {
                    out.add((FolderModel) p);
                }
            }
        }
        return out;
    }
}
