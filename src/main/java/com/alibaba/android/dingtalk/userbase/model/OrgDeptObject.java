/*
 * Represents one department of an organization, converts it to and from OrgDeptModel, and passes
 * it between processes as a Parcelable. The parcel form carries only orgId, deptId, deptName,
 * memberCount, mDeptType and masterDeptNodeList, so deptSetting, ext, deptPathName and unionNode
 * come back at their defaults after a parcel round trip. writeToParcel and the Parcel constructor
 * must keep the same layout, and CREATOR feeds each nested node of the list back through that
 * constructor.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalk.userbase.idl.OrgDeptModel;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @description data class to represent a dept in an organization.
 */

public class OrgDeptObject implements Serializable, Parcelable{
    private static transient IpChange $ipChange;
    /**
     *  普通部门
     */
    public static final int NORMAL_DEPT = 0;

    /**
     * 外部部门
     */
    public static final int CUSTOMER_DEPT = 1;

    private static final long serialVersionUID = -1852438656980066793L;

    /**
     * Starts as an empty list, so objects made by the default constructor never hold null here;
     * the list may contain this object itself.
     */
    @Expose
    public ArrayList<OrgDeptObject> masterDeptNodeList = new ArrayList<>();

    @Expose
    public long deptId;

    @Expose
    public long orgId;

    @Expose
    public String deptName;

    @Expose
    public int memberCount;

    @Expose
    public int mDeptType;  // 0:普通部门; 1:外部部门
    @Expose
    public OrgDeptSettingObject deptSetting;

    @Expose
    public String ext;

    /**
     * 部门路径名称
     */
    @Expose
    public String deptPathName;

    /**
     * 是否为联合节点
     */
    @Expose
    public boolean unionNode;


    public OrgDeptObject () {
    }

    public static final Parcelable.Creator<OrgDeptObject> CREATOR = new Parcelable.Creator<OrgDeptObject>(){
        private static transient IpChange $ipChange;

        @Override
        public OrgDeptObject createFromParcel(Parcel source) {
            if (AndroidInstantRuntime.support($ipChange, "32559")) {
                return (OrgDeptObject) $ipChange.ipc$dispatch("32559", new Object[]{this, source});
            }
            return new OrgDeptObject(source);
        }

        @Override
        public OrgDeptObject[] newArray(int size) {
            if (AndroidInstantRuntime.support($ipChange, "32603")) {
                return (OrgDeptObject[]) $ipChange.ipc$dispatch("32603", new Object[]{this, size});
            }
            return new OrgDeptObject[size];
        }
    };

    /**
     * Reads the layout written by writeToParcel. The long and int arrays must be sized 2 and 3 to
     * match what was written, because Parcel rejects an array read of a different length.
     */
    public OrgDeptObject(Parcel src){

        long[] t = new long[2];
        src.readLongArray(t);
        this.orgId =  t[0];
        this.deptId = t[1];

        this.deptName = src.readString();

        int [] r = new int[3];
        src.readIntArray(r);
        this.memberCount = r[0];
        this.mDeptType = r[1];
        int index = r[2];

        this.masterDeptNodeList = new ArrayList<OrgDeptObject>();

        src.readTypedList(this.masterDeptNodeList, OrgDeptObject.CREATOR);

        // the node itself is not written into the list, it is put back at its original position
        if(index > -1){
            // With a written index of 1 and a read list [root, child], the list becomes [root,
            // this, child]; an index of -1 means this node was not in the list.
            this.masterDeptNodeList.add(index,this);
        }
    }


    @Override
    public int describeContents() {
        if (AndroidInstantRuntime.support($ipChange, "32652")) {
            return (int) $ipChange.ipc$dispatch("32652", new Object[]{this});
        }
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (AndroidInstantRuntime.support($ipChange, "32760")) {
            $ipChange.ipc$dispatch("32760", new Object[]{this, dest, flags});
            return;
        }
        int start = dest.dataPosition();
        try {
            dest.writeLongArray(new long[]{this.orgId,this.deptId});

            dest.writeString(this.deptName);

            // indexOf compares with equals, which this class does not override, so it finds this
            // exact object's position; it gives -1 if the object is absent or the list is null.
            int idx =this.masterDeptNodeList != null ? masterDeptNodeList.indexOf(this) : -1;
            dest.writeIntArray(new int[]{this.memberCount,this.mDeptType,idx});
            if (idx > -1) {
                // Writing the list with this object inside would make writeToParcel call itself on
                // the same node without end. So a copy without it is written, and its position
                // travels in the int array instead.
                ArrayList<OrgDeptObject> copyNodeList =
                        new ArrayList<>(this.masterDeptNodeList);
                copyNodeList.remove(this);
                dest.writeTypedList(copyNodeList);
            } else {
                dest.writeTypedList(this.masterDeptNodeList);
            }
        }catch (Throwable e){
            // Any failure, including one thrown while writing a nested node, is logged with the
            // list size (0 when the list is null) and passed to AssertUtil.fail.
            String size = "";
            if (this.masterDeptNodeList != null) {
                size = String.valueOf(this.masterDeptNodeList.size());
            } else {
                size = "0";
            }
            TraceUtils.trace("user",
                    "node list size:" + size);
            AssertUtil.fail("OrgDeptObject write to Pracel err:" + e.getMessage());
            // Rewinds to this node's start and writes it again without its node list, so the
            // parcel stays readable.
            dest.setDataPosition(start);
            dest.writeLongArray(new long[]{this.orgId,this.deptId});
            dest.writeString(this.deptName);
            dest.writeIntArray(new int[]{this.memberCount,this.mDeptType,-1});
            // A null list is written as a length of -1, which readTypedList treats as no elements.
            // The reader therefore gets an empty node list, and the -1 index above skips
            // re-insertion.
            dest.writeTypedList(null);
        }
    }
    /**
     * Fills this object from the model and returns this. A null model returns null and leaves the
     * fields unchanged; masterDeptNodeList is never touched here.
     */
    public OrgDeptObject fromIDLModel(OrgDeptModel model) {
        if (AndroidInstantRuntime.support($ipChange, "32662")) {
            return (OrgDeptObject) $ipChange.ipc$dispatch("32662", new Object[]{this, model});
        }
        if (model == null) {
            return null;
        }
        deptId = ConvertVoUtil.convertLong(model.deptId);
        orgId = ConvertVoUtil.convertLong(model.orgId);
        deptName = model.deptName;
        memberCount = ConvertVoUtil.convertInteger(model.memberCount);
        mDeptType = ConvertVoUtil.convertInteger(model.deptType);
        deptSetting = OrgDeptSettingObject.fromIDLModel(model.deptSetting);
        ext = model.ext;
        deptPathName = model.deptPathName;

        unionNode = ConvertVoUtil.convertBoolean(model.unionNode);
        return this;
    }

    /**
     * Builds a new model from every converted field except masterDeptNodeList, which is not
     * copied.
     */
    public OrgDeptModel toIDLModel() {
        if (AndroidInstantRuntime.support($ipChange, "32688")) {
            return (OrgDeptModel) $ipChange.ipc$dispatch("32688", new Object[]{this});
        }
        OrgDeptModel model = new OrgDeptModel();
        model.deptId = deptId;
        model.orgId = orgId;
        model.deptName = deptName;
        model.memberCount = memberCount;
        model.deptType = mDeptType;
        model.deptSetting = OrgDeptSettingObject.toIDLModel(deptSetting);
        model.ext = ext;
        model.deptPathName = deptPathName;

        model.unionNode = unionNode;
        return model;
    }

    //只填充部门Id、组织Id和成员数
    public OrgDeptModel toSimpleIDLModel() {
        if (AndroidInstantRuntime.support($ipChange, "32727")) {
            return (OrgDeptModel) $ipChange.ipc$dispatch("32727", new Object[]{this});
        }
        OrgDeptModel model = new OrgDeptModel();
        model.deptId = deptId;
        model.orgId = orgId;
        model.memberCount = memberCount;
        return model;
    }
}
