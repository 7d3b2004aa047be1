/*
 * Holds one favorite sync record (account, biz type, space, sync key, load-more id and
 * modification time) and can be passed as a Parcelable. An instance can be built for a new record,
 * copied from a database entry, or rebuilt from a Parcel that writeToParcel filled. The Parcel
 * constructor and writeToParcel must use the same field order.
 */
package com.alibaba.alimei.fav.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.fav.db.entry.FavoriteSyncEntry;
import com.alibaba.alimei.framework.model.AbsBaseModel;

import java.util.Date;

public class FavoriteSyncModel extends AbsBaseModel {

    private long id;
    private String accountName;
    private String bizType;
    private String spaceId;
    private String syncKey;
    private String loadMoreId;
    private long modifiedTime;

    /**
     * For a record not yet stored, id stays 0, syncKey and loadMoreId stay null, and modifiedTime
     * is the current time in epoch milliseconds.
     */
    public FavoriteSyncModel(String accountName, String bizType, String spaceId) {
        this.accountName = accountName;
        this.bizType = bizType;
        this.spaceId = spaceId;
        this.modifiedTime = new Date().getTime();
    }

    /**
     * Copies each column of the entry; a null entry gives an object with id 0, modifiedTime 0 and
     * every string null.
     */
    public FavoriteSyncModel(FavoriteSyncEntry syncEntry) {
        if (syncEntry != null) {
            this.id = syncEntry.id;
            this.accountName = syncEntry.accountName;
            this.bizType = syncEntry.bizType;
            this.spaceId = syncEntry.spaceId;
            this.syncKey = syncEntry.syncKey;
            this.loadMoreId = syncEntry.loadMoreId;
            this.modifiedTime = syncEntry.modifiedTime;
        }
    }

    public String getAccountName() {
        return accountName;
    }

    public String getBizType() {
        return bizType;
    }

    public long getId() {
        return id;
    }

    public String getLoadMoreId() {
        return loadMoreId;
    }

    public long getModifiedTime() {
        return modifiedTime;
    }

    public String getSpaceId() {
        return spaceId;
    }

    public String getSyncKey() {
        return syncKey;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLoadMoreId(String loadMoreId) {
        this.loadMoreId = loadMoreId;
    }

    public void setModifiedTime(long modifiedTime) {
        this.modifiedTime = modifiedTime;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public void setSyncKey(String syncKey) {
        this.syncKey = syncKey;
    }

    /**
     * The Parcelable contract requires this creator; createFromParcel delegates to the Parcel
     * constructor below.
     */
    public static final Parcelable.Creator<FavoriteSyncModel> CREATOR = new Parcelable.Creator<FavoriteSyncModel>() {
        @Override
        public FavoriteSyncModel createFromParcel(Parcel source) {
            return new FavoriteSyncModel(source);
        }

        @Override
        public FavoriteSyncModel[] newArray(int size) {
            return new FavoriteSyncModel[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them: one long, five strings, then
     * one long. Adding or reordering a field in one method but not the other shifts every later
     * value.
     */
    public FavoriteSyncModel(Parcel source) {
        this.id = source.readLong();
        this.accountName = source.readString();
        this.bizType = source.readString();
        this.spaceId = source.readString();
        this.syncKey = source.readString();
        this.loadMoreId = source.readString();
        this.modifiedTime = source.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(accountName);
        dest.writeString(bizType);
        dest.writeString(spaceId);
        dest.writeString(syncKey);
        dest.writeString(loadMoreId);
        dest.writeLong(modifiedTime);
    }

}
