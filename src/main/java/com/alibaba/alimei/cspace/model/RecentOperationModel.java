/*
 * Represents one recent operation on cloud space files, with who did it, when, its type and the
 * files it touched, and travels between Android components as a Parcelable. The completeLoadData
 * overloads hand the model to RecentOperationAPIImpl to fill in its full file list, but only while
 * hasCompleteLoaded is false and id is non-zero. Parcel reads mirror writes field for field,
 * ending with fileList, which is rebuilt from RecentDentryModel entries.
 */
package com.alibaba.alimei.cspace.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.alimei.cspace.openapi.impl.RecentOperationAPIImpl;
import com.alibaba.alimei.framework.model.AbsBaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 最近操作父记录类
 *
 */
public class RecentOperationModel extends AbsBaseModel {
    /**
     * Codes for operationType; the private constructor keeps this a pure constant holder.
     */
    public static final class OperationValue {
        public static final int ADD = 101;
        public static final int RENAME = 102;
        public static final int MOVE = 103;
        public static final int DELETE = 104;
        public static final int PERMANENT_DELETE = 105;
        public static final int RESTORE = 106;
        public static final int DOWNLOAD = 108;
        public static final int PREVIEW = 109;
        public static final int ONLINE_EDIT_INVITE = 111;
        public static final int ONLINE_EDIT_INVITE_CANCEL = 112;
        public static final int ONLINE_EDIT_UPDATE = 113;

        private OperationValue() {
        }
    }

    public long id; // 变动id
    public long categoryId; // 变化类型
    public String groupName; // 组名
    public long groupId; // 组id
    public String operatorName; // 操作变动的人名
    public long operatorId; // 操作变动的人id
    public int operationType; // 操作类型
    public long operationTime; // 操作时间
    public int fileCount; // 该操作涉及的文件数量
    /**
     * Starts true, so a model not yet inspected counts as having non-image files.
     */
    public boolean hasNonImageDentry = true; // 是否有非图片文件
    /**
     * Guards completeLoadData: once true, both overloads do nothing.
     */
    public boolean hasCompleteLoaded = false; // 是否完整加载全部记录
    public List<RecentDentryModel> fileList; // 该操作涉及的文件列表
    public long orgId;

    public RecentOperationModel() {
        super();
    }

    /**
     * 取全所有记录, 以同一个值作为两个参数
     *
     * @param dentryTotalCount 关联接口dentry总条目
     */
    public void completeLoadData(int dentryTotalCount) {
        // Skips when already loaded or when id is 0, as in a freshly constructed model; otherwise
        // passes the total as both count and offset.
        if (!hasCompleteLoaded && id != 0) {
            RecentOperationAPIImpl.completeLoadData(this, dentryTotalCount, dentryTotalCount);
        }
    }

    /**
     * 取全所有记录
     *
     * @param dentryTotalCount 关联接口dentry总条目
     * @param offset           关联接口的offset
     */
    public void completeLoadData(int dentryTotalCount, int offset) {
        // Same guard as the one-argument overload, but the caller picks the offset;
        // completeLoadData(20) behaves like completeLoadData(20, 20).
        if (!hasCompleteLoaded && id != 0) {
            RecentOperationAPIImpl.completeLoadData(this, dentryTotalCount, offset);
        }
    }

    protected RecentOperationModel(Parcel in) {
        id = in.readLong();
        categoryId = in.readLong();
        groupName = in.readString();
        groupId = in.readLong();
        operatorName = in.readString();
        operatorId = in.readLong();
        operationType = in.readInt();
        operationTime = in.readLong();
        fileCount = in.readInt();
        hasNonImageDentry = getBooleanValue(in.readInt());
        hasCompleteLoaded = getBooleanValue(in.readInt());
        orgId = in.readLong();
        // A fresh list is needed because readList appends into an existing list; the class loader
        // lets it rebuild RecentDentryModel entries.
        fileList = new ArrayList<RecentDentryModel>();
        in.readList(fileList, RecentDentryModel.class.getClassLoader());
    }

    public static final Parcelable.Creator<RecentOperationModel> CREATOR = new Parcelable.Creator<RecentOperationModel>() {
        @Override
        public RecentOperationModel createFromParcel(Parcel in) {
            return new RecentOperationModel(in);
        }

        @Override
        public RecentOperationModel[] newArray(int size) {
            return new RecentOperationModel[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeLong(id);
        parcel.writeLong(categoryId);
        parcel.writeString(groupName);
        parcel.writeLong(groupId);
        parcel.writeString(operatorName);
        parcel.writeLong(operatorId);
        parcel.writeInt(operationType);
        parcel.writeLong(operationTime);
        parcel.writeInt(fileCount);
        parcel.writeInt(getIntValue(hasNonImageDentry));
        parcel.writeInt(getIntValue(hasCompleteLoaded));
        parcel.writeLong(orgId);
        // Written last to line up with the readList call that ends the Parcel constructor.
        parcel.writeList(fileList);
    }

}
