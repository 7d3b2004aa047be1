/*
 * Parcelable record tying a space id and path to a sync key, a load-more id, a dentry id, two
 * timestamps and a total entry count. It is a plain holder: the setters store values unchecked,
 * and nothing here derives one field from another. writeToParcel and the Parcel constructor handle
 * all nine fields themselves, in the same order, without going through the base class.
 */
package com.alibaba.alimei.cspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.model.AbsBaseModel;

public class DentrySyncModel extends AbsBaseModel {

    /**
     * Rebuilds a record through the Parcel constructor below.
     */
    public static final Parcelable.Creator<DentrySyncModel> CREATOR = new Parcelable.Creator<DentrySyncModel>() {
        @Override
        public DentrySyncModel createFromParcel(Parcel source) {
            return new DentrySyncModel(source);
        }

        @Override
        public DentrySyncModel[] newArray(int size) {
            return new DentrySyncModel[size];
        }
    };
    private String spaceId;
    private String path;
    private String syncKey;
    private String loadmoreId;
    /**
     * Two separate ids are kept: id is written first in the parcel and dentryId second, and
     * nothing here keeps them in step.
     */
    private long dentryId;
    private long id;
    private long createTime;
    private long modifiedTime;
    private long totalDentry;

    public DentrySyncModel() {
    }

    public long getCreateTime() {
        return this.createTime;
    }

    public long getDentryId() {
        return this.dentryId;
    }

    public long getId() {
        return this.id;
    }

    public String getLoadmoreId() {
        return this.loadmoreId;
    }

    public long getModifiedTime() {
        return this.modifiedTime;
    }

    public String getPath() {
        return this.path;
    }

    public String getSpaceId() {
        return this.spaceId;
    }

    public String getSyncKey() {
        return this.syncKey;
    }

    public long getTotalDentry() {
        return this.totalDentry;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDentryId(long dentryId) {
        this.dentryId = dentryId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLoadmoreId(String loadmoreId) {
        this.loadmoreId = loadmoreId;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public void setSyncKey(String syncKey) {
        this.syncKey = syncKey;
    }

    public void setTotalDentry(long totalDentry) {
        this.totalDentry = totalDentry;
    }

    /**
     * The order is id, dentryId, syncKey, loadmoreId, createTime, modifiedTime, spaceId, path,
     * totalDentry. It differs from the field declaration order, so a new field has to go in at the
     * same position in both this method and the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeLong(this.dentryId);
        dest.writeString(this.syncKey);
        dest.writeString(this.loadmoreId);
        dest.writeLong(this.createTime);
        dest.writeLong(this.modifiedTime);
        dest.writeString(this.spaceId);
        dest.writeString(this.path);
        dest.writeLong(this.totalDentry);
    }

    /**
     * Reads without a super(source) call, so no base-class state is taken from the parcel, and the
     * sequence must match writeToParcel exactly.
     */
    public DentrySyncModel(Parcel source) {
        this.id = source.readLong();
        this.dentryId = source.readLong();
        this.syncKey = source.readString();
        this.loadmoreId = source.readString();
        this.createTime = source.readLong();
        this.modifiedTime = source.readLong();
        this.spaceId = source.readString();
        this.path = source.readString();
        this.totalDentry = source.readLong();
    }
}
