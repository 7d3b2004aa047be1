/*
 * Carries the arguments for a dentry list page and moves them across Android Parcels, so they can
 * travel inside an Intent or Bundle. Every constructor is private, so instances come only from the
 * two create factories or from CREATOR. writeToParcel and the Parcel constructor must handle the
 * twelve fields in exactly the same order and with matching types. The copy factory copies field
 * values but shares the referenced objects and lists with its source.
 */
package com.alibaba.dingtalk.cspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.cspace.model.DentryModel;
import com.alibaba.dingtalk.cspace.utils.ParcelUtils;
import com.alibaba.dingtalk.cspacebase.model.SpaceFileSendParam;

import java.util.ArrayList;

public class DentryListPageArgs implements Parcelable {

    /**
     * Rebuilds instances from a Parcel through the private Parcel constructor. Android finds this
     * field by name, so it must stay public, static and named CREATOR.
     */
    public static final Creator<DentryListPageArgs> CREATOR = new Creator<DentryListPageArgs>() {
        @Override
        public DentryListPageArgs createFromParcel(Parcel in) {
            return new DentryListPageArgs(in);
        }

        @Override
        public DentryListPageArgs[] newArray(int size) {
            return new DentryListPageArgs[size];
        }
    };

    private String spaceId;
    private String dentryId;
    private CsDentry csDentry;
    /**
     * Defaults to 1 for instances from create() or create(null). The Parcel constructor overwrites
     * it with the value that was written.
     */
    private int mode = 1;
    private boolean isAdmin;
    private boolean fromConversation;
    private String conversationName;
    private boolean showUploadRemindDialog;
    private ArrayList<DentryModel> rePathDentryList;
    private String saveFilePath;//保存文件具体路径
    private ArrayList<GeneralFileModel> batchSaveFileList;
    private SpaceFileSendParam fileSendParam;

    /**
     * Returns a fresh instance with every field at its default: null references, false flags and
     * mode 1.
     */
    public static DentryListPageArgs create() {
        return new DentryListPageArgs();
    }

    public String getSpaceId() {
        return spaceId;
    }

    public ArrayList<GeneralFileModel> getBatchSaveFileList() {
        return batchSaveFileList;
    }

    public String getConversationName() {
        return conversationName;
    }

    public CsDentry getCsDentry() {
        return csDentry;
    }

    public String getDentryId() {
        return dentryId;
    }

    public SpaceFileSendParam getFileSendParam() {
        return fileSendParam;
    }

    public int getMode() {
        return mode;
    }

    public ArrayList<DentryModel> getRePathDentryList() {
        return rePathDentryList;
    }

    public String getSaveFilePath() {
        return saveFilePath;
    }

    public boolean isAdmin() {
        return isAdmin;
    }

    public boolean isFromConversation() {
        return fromConversation;
    }

    public boolean isShowUploadRemindDialog() {
        return showUploadRemindDialog;
    }

    public void setAdmin(boolean admin) {
        isAdmin = admin;
    }

    public void setBatchSaveFileList(ArrayList<GeneralFileModel> batchSaveFileList) {
        this.batchSaveFileList = batchSaveFileList;
    }

    public void setConversationName(String conversationName) {
        this.conversationName = conversationName;
    }

    public void setCsDentry(CsDentry csDentry) {
        this.csDentry = csDentry;
    }

    public void setDentryId(String dentryId) {
        this.dentryId = dentryId;
    }

    public void setFileSendParam(SpaceFileSendParam fileSendParam) {
        this.fileSendParam = fileSendParam;
    }

    public void setFromConversation(boolean fromConversation) {
        this.fromConversation = fromConversation;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRePathDentryList(ArrayList<DentryModel> rePathDentryList) {
        this.rePathDentryList = rePathDentryList;
    }

    public void setSaveFilePath(String saveFilePath) {
        this.saveFilePath = saveFilePath;
    }

    public void setShowUploadRemindDialog(boolean showUploadRemindDialog) {
        this.showUploadRemindDialog = showUploadRemindDialog;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the wire format: spaceId, dentryId, csDentry and mode, then the
        // three flags interleaved with conversationName, then the two lists with saveFilePath
        // between them, and fileSendParam last. Adding, removing or reordering a write here
        // without the same change in the Parcel constructor shifts every later read.
        dest.writeString(this.spaceId);
        dest.writeString(this.dentryId);
        dest.writeParcelable(this.csDentry, flags);
        dest.writeInt(this.mode);
        // Booleans go through ParcelUtils rather than a Parcel primitive. The constructor reads
        // them back with the matching ParcelUtils.readBoolean, so the two calls must change
        // together.
        ParcelUtils.writeBoolean(dest, this.isAdmin);
        ParcelUtils.writeBoolean(dest, this.fromConversation);
        dest.writeString(this.conversationName);
        ParcelUtils.writeBoolean(dest, this.showUploadRemindDialog);
        // writeList stores each element's type along with its value. GeneralFileModel entries are
        // written through their own writeToParcel, and a null list is written as a null marker and
        // read back as null.
        dest.writeList(this.rePathDentryList);
        dest.writeString(this.saveFilePath);
        dest.writeList(this.batchSaveFileList);
        dest.writeParcelable(this.fileSendParam, flags);
    }

    private DentryListPageArgs() {
    }

    /**
     * Makes a copy of that. Passing null gives the same default instance as create().
     */
    public static DentryListPageArgs create(DentryListPageArgs that) {
        return new DentryListPageArgs(that);
    }

    private DentryListPageArgs(DentryListPageArgs that) {
        if (that == null) {
            return;
        }

        // Copies references field by field, so csDentry, fileSendParam and both lists are shared
        // with that. Changing a list through one instance changes it for the other.
        this.spaceId = that.spaceId;
        this.dentryId = that.dentryId;
        this.csDentry = that.csDentry;
        this.mode = that.mode;
        this.isAdmin = that.isAdmin;
        this.fromConversation = that.fromConversation;
        this.conversationName = that.conversationName;
        this.showUploadRemindDialog = that.showUploadRemindDialog;
        this.rePathDentryList = that.rePathDentryList;
        this.saveFilePath = that.saveFilePath;
        this.batchSaveFileList = that.batchSaveFileList;
        this.fileSendParam = that.fileSendParam;
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them. Any mismatch assigns values to
     * the wrong fields or fails partway through reading.
     */
    private DentryListPageArgs(Parcel in) {
        this.spaceId = in.readString();
        this.dentryId = in.readString();
        // Each nested read gets the class loader of its expected type, so the Parcel can resolve
        // CsDentry, DentryModel, GeneralFileModel and SpaceFileSendParam while unmarshalling.
        this.csDentry = in.readParcelable(CsDentry.class.getClassLoader());
        this.mode = in.readInt();
        this.isAdmin = ParcelUtils.readBoolean(in);
        this.fromConversation = ParcelUtils.readBoolean(in);
        this.conversationName = in.readString();
        this.showUploadRemindDialog = ParcelUtils.readBoolean(in);
        this.rePathDentryList = in.readArrayList(DentryModel.class.getClassLoader());
        this.saveFilePath = in.readString();
        this.batchSaveFileList = in.readArrayList(GeneralFileModel.class.getClassLoader());
        this.fileSendParam = in.readParcelable(SpaceFileSendParam.class.getClassLoader());
    }
}
