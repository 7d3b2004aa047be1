/*
 * Describes one file or folder touched by a recent operation, as a Parcelable model that can be
 * passed between Android components. The Parcel constructor reads fields in exactly the order
 * writeToParcel writes them, with booleans carried as ints through the base class's getIntValue
 * and getBooleanValue helpers. CREATOR is what Android uses to rebuild instances, and
 * RecentOperationModel holds a list of these records.
 */
package com.alibaba.alimei.cspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.framework.model.AbsBaseModel;

/**
 * 最近操作文件的父记录类
 * 
 */
public class RecentDentryModel extends AbsBaseModel {
    
    // 文件类型
    public static class DentryFileType {
        public static final int FOLDER = 0; // 文件夹
        public static final int FILE = 1; // 文件
    }

    public static final String CONTENT_TYPE_DOCUMENT = "document";  // 文档
    public static final String CONTENT_TYPE_IMAGE = "image"; // 图片

    /**
     * Local database primary key, kept separate from serverOpId and serverId.
     */
    public long localId; // 数据库表中主键
    public long serverOpId; // 服务端operationId
    public String serverId;
    public String name; // 文件名
    public String path; // 文件路径
    public String spaceId; // 空间id
    public String contentType; // 文件内容类型
    public int fileType; // 文件类型
    public long length; // 文件大小
    public long createTime; // 文件创建时间
    public long modifyTime; // 文件修改时间
    public long orgId;
    public long operateTime; // 操作时间
    public String priority; // 文件优先级
    public boolean isEncrypt; // 是否是加密文件
    public String appId; // 加密appId
    public long cryptOrgId; // 加密组织ID
    public boolean isESafeNetEncrypt; // 是否是ESafeNet加密

    /**
     * Reads in the same sequence writeToParcel writes, including appId before priority; a new
     * field must be added at the same position in both methods or every later field is misread.
     */
    protected RecentDentryModel(Parcel in) {
        localId = in.readLong();
        serverOpId = in.readLong();
        serverId = in.readString();
        name = in.readString();
        path = in.readString();
        spaceId = in.readString();
        contentType = in.readString();
        fileType = in.readInt();
        length = in.readLong();
        createTime = in.readLong();
        modifyTime = in.readLong();
        orgId = in.readLong();
        operateTime = in.readLong();
        appId = in.readString();
        priority = in.readString();
        // Booleans travel as ints and are turned back by the base-class helper.
        isEncrypt = getBooleanValue(in.readInt());
        cryptOrgId = in.readLong();
        isESafeNetEncrypt = getBooleanValue(in.readInt());
    }

    public static final Parcelable.Creator<RecentDentryModel> CREATOR = new Parcelable.Creator<RecentDentryModel>() {
        @Override
        public RecentDentryModel createFromParcel(Parcel in) {
            return new RecentDentryModel(in);
        }

        @Override
        public RecentDentryModel[] newArray(int size) {
            return new RecentDentryModel[size];
        }
    };

    /**
     * Public no-arg constructor for building a record field by field rather than from a Parcel.
     */
    public RecentDentryModel() {
        super();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(localId);
        parcel.writeLong(serverOpId);
        parcel.writeString(serverId);
        parcel.writeString(name);
        parcel.writeString(path);
        parcel.writeString(spaceId);
        parcel.writeString(contentType);
        parcel.writeInt(fileType);
        parcel.writeLong(length);
        parcel.writeLong(createTime);
        parcel.writeLong(modifyTime);
        parcel.writeLong(orgId);
        parcel.writeLong(operateTime);
        parcel.writeString(appId);
        parcel.writeString(priority);
        parcel.writeInt(getIntValue(isEncrypt));
        parcel.writeLong(cryptOrgId);
        parcel.writeInt(getIntValue(isESafeNetEncrypt));
    }
}
