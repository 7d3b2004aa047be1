/*
 * Describes one mail folder: its identity, server ids, numeric type code, counters, ordering
 * values and an optional list of child folders, which makes each instance a tree node. Instance
 * and static predicates test the type code or other fields. buildSessionFolder makes a synthetic
 * folder that carries only a list of ids. Parceling writes the child list recursively, so a folder
 * travels with its whole subtree, and the Parcel constructor must read the fields in the write
 * order.
 */
package com.alibaba.alimei.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alibaba.alimei.framework.model.AbsBaseModel;

import java.util.ArrayList;
import java.util.List;

import unnamed.Identifiable;
import unnamed.FolderTypeUtils;

@SuppressWarnings("unused")
public class FolderModel extends AbsBaseModel implements Identifiable {

    /**
     * Fixed id given to the synthetic folder that buildSessionFolder creates.
     */
    public static final long ID_SESSION_FOLDER = -1;

    /**
     * Set only through a constructor and never reassigned, so a model's id does not change after
     * creation.
     */
    private long id;

    @Override
    public long getId() {
        return id;
    }

    public String name;

    public String serverId;

    public String parentServerId;

    public int type;

    // 0, 1, 2 ......
    public int layer;

    public int unreadCount;

    public int totalCount;

    public boolean hasNewMail = false;

    public boolean isPush = false;

    public boolean isPop = false;

    /**
     * May be null; hasChildren and childCount treat null the same as an empty list.
     */
    public List<FolderModel> childrens;

    public List<Long> sessionChildrenIds;

    public int serverType;

    public long lastSyncTime;

    public long mOrder;

    public long mCareOrder;


    public FolderModel(long id) {
        this.id = id;
    }

    public static final Parcelable.Creator<FolderModel> CREATOR = new Parcelable.Creator<FolderModel>() {
        public FolderModel createFromParcel(Parcel in) {
            return new FolderModel(in);
        }

        public FolderModel[] newArray(int size) {
            return new FolderModel[size];
        }
    };

    private FolderModel(Parcel in) {
        id = in.readLong();
        name = in.readString();
        serverId = in.readString();
        parentServerId = in.readString();
        type = in.readInt();
        layer = in.readInt();
        unreadCount = in.readInt();
        totalCount = in.readInt();
        // Booleans are stored as ints, so getIntValue on the write side and getBooleanValue on the
        // read side must stay paired at the same positions.
        hasNewMail = getBooleanValue(in.readInt());
        isPush = getBooleanValue(in.readInt());
        // readList fills a fresh list, so childrens is non-null after unparceling, even for a
        // leaf. Each child is rebuilt with FolderModel's class loader through this same
        // constructor.
        childrens = new ArrayList<>();
        in.readList(childrens, FolderModel.class.getClassLoader());
        isPop = getBooleanValue(in.readInt());
        lastSyncTime = in.readLong();
        mOrder = in.readLong();
        mCareOrder = in.readLong();
    }

    /*文件夹是否用于同步*/
    public boolean canSyncable() {
        // serverId must be non-null here, since startsWith is called on it. For example, a
        // syncable type with serverId "local_7" still returns false.
        return !FolderTypeUtils.isUnsyncableType(type)
                && !serverId.startsWith("local_");
    }

    public boolean isInboxFolder() {
        return type == 0;
    }

    public boolean isDraftFolder() {
        return type == 3;
    }

    public boolean isRecentReadFolder() {
        return type == -2;
    }

    public boolean isAllFavoriteFolder() {
        return type == 9;
    }

    public boolean isOutgoingFolder() {
        return type == 4;
    }

    public boolean isSendFolder() {
        return type == 5;
    }

    public boolean isTrashFolder() {
        return type == 6;
    }

    public boolean isJunkFolder() {
        return type == 7;
    }

    public boolean isSessinoFolder() {
        return type == 11;
    }

    public boolean isCustomMailFolder() {
        return type == 1;
    }

    public boolean isCareFolder() {
        // Any positive mCareOrder marks the folder; zero or a negative value does not.
        return mCareOrder > 0;
    }

    public boolean isSystemFolder() {
        // True for type 0 and for types 3 through 7, the codes tested by isInboxFolder,
        // isDraftFolder, isOutgoingFolder, isSendFolder, isTrashFolder and isJunkFolder. Types 1,
        // 2, 9 and 11 fall outside.
        return type == 0 || (type >= 3 && type <= 7);
    }

    public boolean isNoSelectFolder() {
        return type == -4 || type == 2;
    }

    /**
     * Uses the same test as canSyncable, with the same non-null serverId precondition.
     */
    public boolean isSyncableFolder(){
        return !FolderTypeUtils.isUnsyncableType(type)  && !serverId.startsWith("local_");
    }

    public boolean hasChildren() {
        return childrens != null && childrens.size() > 0;
    }

    public boolean isTopFolder() {
        // A null parent id or the string "0" both mean top level; an empty string does not.
        return (parentServerId == null || TextUtils.equals("0", parentServerId));
    }

    public int childCount() {
        return hasChildren() ? childrens.size() : 0;
    }

    /**
     * Copies every scalar field but sets childrens to null, so the clone's hasChildren is false.
     * sessionChildrenIds is the same list object, so changes made through either folder show in
     * both.
     */
    public FolderModel cloneWithoutChildren() {
        FolderModel folder = new FolderModel(id);
        folder.name = name;
        folder.serverId = serverId;
        folder.parentServerId = parentServerId;
        folder.type = type;
        folder.serverType = serverType;
        folder.layer = layer;
        folder.unreadCount = unreadCount;
        folder.totalCount = totalCount;
        folder.hasNewMail = hasNewMail;
        folder.isPush = isPush;
        folder.childrens = null;
        folder.isPop = isPop;
        folder.sessionChildrenIds = sessionChildrenIds;
        folder.lastSyncTime = lastSyncTime;
        folder.mOrder = mOrder;
        folder.mCareOrder = mCareOrder;
        return folder;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order defines the read order in the Parcel constructor; note that childrens sits
        // between isPush and isPop.
        dest.writeLong(getId());
        dest.writeString(name);
        dest.writeString(serverId);
        dest.writeString(parentServerId);
        dest.writeInt(type);
        dest.writeInt(layer);
        dest.writeInt(unreadCount);
        dest.writeInt(totalCount);
        dest.writeInt(getIntValue(hasNewMail));
        dest.writeInt(getIntValue(isPush));
        // Each child is written by its own writeToParcel, so deeper or wider trees produce
        // correspondingly larger parcels.
        dest.writeList(childrens);
        dest.writeInt(getIntValue(isPop));
        dest.writeLong(lastSyncTime);
        dest.writeLong(mOrder);
        dest.writeLong(mCareOrder);
    }

    public static boolean isTrashFolder(int type) {
        return type == 6;
    }

    public static boolean isJunkFolder(int type) {
        return type == 7;
    }

    public static boolean isInboxFolder(int type) {
        return type == 0;
    }

    public static boolean isDraftFolder(int type) {
        return type == 3;
    }

    public static boolean isRecentReadFolder(int type) {
        return type == -2;
    }

    public static boolean isAllFavoriteFolder(int type) {
        return type == 9;
    }

    public static boolean isOutgoingFolder(int type) {
        return type == 4;
    }

    public static boolean isSendFolder(int type) {
        return type == 5;
    }

    public static boolean isSessinoFolder(int type) {
        return type == 11;
    }

    public static boolean isCustomMailFolder(int type) {
        return type == 1;
    }

    /**
     * Builds a folder with id -1 and type 11, so isSessinoFolder returns true for it. ids is
     * stored by reference and may be null, and all other fields keep their defaults.
     */
    public static FolderModel buildSessionFolder(List<Long> ids) {
        FolderModel folderModel = new FolderModel(ID_SESSION_FOLDER);
        folderModel.sessionChildrenIds = ids;
        folderModel.type = 11;
        return folderModel;
    }

    @Override
    public String toString() {
        return "FolderModel [id=" + id + ", name=" + name + ", serverId=" + serverId + ", parentServerId="
                + parentServerId + ", type=" + type + ", isPop=" + isPop + ", hasNewMail=" + hasNewMail + ", mCareOrder = " + mCareOrder + "]";
    }

}
