/*
 * Models one request to join an organization. fromIDLModel fills it from the service-side
 * OrgApplyModel, and it can be passed between processes as a Parcelable or saved through Java
 * serialization. writeToParcel and readFromParcel share one fixed field order, so a field added to
 * one side but not the other shifts every later read. CREATOR hands parcel data to readFromParcel,
 * and ApplyStatus turns the raw status int into a named state. Each method first asks the runtime
 * whether $ipChange holds a replacement for it; if it does, that replacement's result is returned
 * instead.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalk.userbase.idl.OrgApplyItemModel;
import com.alibaba.android.dingtalk.userbase.idl.OrgApplyModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class OrgApplyObject implements Parcelable, Serializable {

    /**
     * Named states for the status field; each constant carries the int value stored in status.
     */
    public enum ApplyStatus {
        UNKNOWN(0),
        APPLIED(1),     // 已申请
        PASSED(2),      // 请求被同意
        REJECTED(3),    // 请求被拒绝
        SHIELD(4);      // 屏蔽

        public int status = 0;

        private ApplyStatus(int value) {
            this.status = value;
        }

        /**
         * Scans the constants in declaration order and returns the first whose value matches, so 3
         * gives REJECTED. A value with no constant, such as 7 or a negative number, falls back to
         * UNKNOWN instead of throwing.
         */
        public static ApplyStatus fromValue(int statusValue) {
            for (ApplyStatus type : ApplyStatus.values()) {
                if (type.status == statusValue)
                    return type;
            }

            return ApplyStatus.UNKNOWN;
        }

    }

    private static final long serialVersionUID = -1852438622980066793L;
    @Expose
    public long id;
    // 是否已读
    @Expose
    public boolean isRead;
    // 组织名称
    @Expose
    public String orgName;
    @Expose
    public Integer acceptType;
    // 用户资料
    @Expose
    public UserProfileObject userProfileObject;
    // 申请状态 {@link ApplyStatus}
    @Expose
    public int status;
    // 申请时间
    @Expose
    public Long gmtCreate;
    // 申请的内容
    @Expose
    public String content;
    // 组织Id
    @Expose
    public long orgId;
    // 部门详情
    @Expose
    public OrgDeptObject dept;
    // 请求者留言
    @Expose
    public String remark;
    // 邀请人的详细信息
    @Expose
    public OrgEmployeeBaseObject inviterEmployeeModel;
    // 审批人的详细信息
    @Expose
    public OrgEmployeeBaseObject optEmployeeModel;

    /**
     * 审核详情
     */
    @Expose
    public List<OrgApplyItemObject> items;

    /**
     * Rebuilds an object in exactly the order writeToParcel wrote it. isRead travels as a
     * one-element boolean array, so the array read here must also have length one. A null
     * gmtCreate was written as 0, so it comes back as 0, not null.
     */
    private static OrgApplyObject readFromParcel(Parcel in) {
        if (AndroidInstantRuntime.support($ipChange, "32354")) {
            return (OrgApplyObject) $ipChange.ipc$dispatch("32354", new Object[]{in});
        }
        OrgApplyObject applyObject = new OrgApplyObject();
        applyObject.id = in.readLong();
        boolean[] temp = new boolean[1];
        in.readBooleanArray(temp);
        applyObject.isRead = temp[0];
        applyObject.orgName = in.readString();
        applyObject.content = in.readString();
        applyObject.status = in.readInt();
        applyObject.userProfileObject = in.readParcelable(UserProfileObject.class.getClassLoader());
        applyObject.orgId = in.readLong();
        applyObject.dept = in.readParcelable(OrgDeptObject.class.getClassLoader());
        applyObject.remark = in.readString();
        applyObject.inviterEmployeeModel = in.readParcelable(OrgEmployeeBaseObject.class.getClassLoader());
        applyObject.optEmployeeModel = in.readParcelable(OrgEmployeeBaseObject.class.getClassLoader());
        applyObject.acceptType = in.readInt();
        applyObject.gmtCreate = in.readLong();
        applyObject.items = new ArrayList<>();
        in.readTypedList(applyObject.items, OrgApplyItemObject.CREATOR);
        return applyObject;
    }

    /**
     * Copies an IDL model onto this instance and returns this, so callers can chain new
     * OrgApplyObject().fromIDLModel(m); a null model returns null and leaves every field as it
     * was. dept is assigned a fresh object before it is filled, so a null model.dept leaves dept
     * as an empty OrgDeptObject rather than null.
     */
    public OrgApplyObject fromIDLModel(OrgApplyModel model) {
        if (AndroidInstantRuntime.support($ipChange, "32344")) {
            return (OrgApplyObject) $ipChange.ipc$dispatch("32344", new Object[]{this, model});
        }
        if (model == null) {
            return null;
        }

        this.id         = ConvertVoUtil.convertLong(model.id);
        this.orgName    = model.orgName;
        this.userProfileObject = UserProfileObject.fromIDLModel(model.userProfileModel);
        this.content    = model.content;
        this.status     = ConvertVoUtil.convertInteger(model.status);
        this.isRead     = ConvertVoUtil.convertBoolean(model.isRead);
        this.orgId      = ConvertVoUtil.convertLong(model.orgId);
        (this.dept      = new OrgDeptObject()).fromIDLModel(model.dept);
        this.remark     = model.remark;
        this.inviterEmployeeModel = OrgEmployeeBaseObject.fromIDLModel(model.inviterEmployeeModel);
        this.optEmployeeModel = OrgEmployeeBaseObject.fromIDLModel(model.optEmployeeModel);
        this.acceptType = ConvertVoUtil.convertInteger(model.acceptType);
        this.gmtCreate  = model.gmtCreate;

        // Builds a new list even when model.items is null and skips null entries, so items is
        // never null after this call; for [a, null, b] it holds two converted objects.
        List<OrgApplyItemObject> list = new ArrayList<>();
        List<OrgApplyItemModel> itemModelList = model.items;
        if (itemModelList != null) {
            for (OrgApplyItemModel itemModel : itemModelList) {
                if (itemModel == null) {
                    continue;
                }
                list.add(OrgApplyItemObject.fromIDLModel(itemModel));
            }
        }

        this.items      = list;

        return this;
    }

    @Override
    public int describeContents() {
        if (AndroidInstantRuntime.support($ipChange, "32334")) {
            return (int) $ipChange.ipc$dispatch("32334", new Object[]{this});
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        if (AndroidInstantRuntime.support($ipChange, "32367")) {
            $ipChange.ipc$dispatch("32367", new Object[]{this, parcel, i});
            return;
        }
        // This write order is the wire format that readFromParcel reads back field by field, so
        // the two must change together.
        parcel.writeLong(id);
        // The boolean goes out as a one-element array to match the temp array on the read side.
        parcel.writeBooleanArray(new boolean[]{isRead});
        parcel.writeString(orgName);
        parcel.writeString(content);
        parcel.writeInt(status);
        parcel.writeParcelable(userProfileObject, i);
        parcel.writeLong(orgId);
        parcel.writeParcelable(dept, i);
        parcel.writeString(remark);
        parcel.writeParcelable(inviterEmployeeModel, i);
        parcel.writeParcelable(optEmployeeModel, i);
        parcel.writeInt(acceptType);
        // A null time is written as 0, so the slot readLong expects is always present.
        parcel.writeLong(gmtCreate == null ? 0L : gmtCreate);
        parcel.writeTypedList(items);
    }

    public final static Creator<OrgApplyObject> CREATOR = new Creator<OrgApplyObject>() {
        private static transient IpChange $ipChange;

        @Override
        public OrgApplyObject createFromParcel(Parcel source) {
            if (AndroidInstantRuntime.support($ipChange, "32289")) {
                return (OrgApplyObject) $ipChange.ipc$dispatch("32289", new Object[]{this, source});
            }
            return readFromParcel(source);
        }

        @Override
        public OrgApplyObject[] newArray(int size) {
            if (AndroidInstantRuntime.support($ipChange, "32296")) {
                return (OrgApplyObject[]) $ipChange.ipc$dispatch("32296", new Object[]{this, size});
            }
            return new OrgApplyObject[size];
        }
    };

    /**
     * Checked by the guard at the start of each method; while it offers no replacement for a
     * method id, the method's own body runs.
     */
    private static transient IpChange $ipChange;
}
