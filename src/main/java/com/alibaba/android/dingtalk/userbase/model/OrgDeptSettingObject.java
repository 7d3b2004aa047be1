/*
 * Holds four boolean department/group settings and moves them between three forms. fromIDLModel
 * and toIDLModel convert to and from the OrgDeptSetting IDL model. writeToParcel and the Parcel
 * constructor, reached via CREATOR, handle Android Parcels, and the Serializable marker and
 * @Expose fields cover Java serialization and Gson. The parcel format is a three-element boolean
 * array followed by isCcpParentDept as an int, and the reading constructor must consume exactly
 * that sequence. The non-constructor methods and the CREATOR methods first check $ipChange and
 * hand the call to ipc$dispatch when the runtime supports that method's key.
 */
package com.alibaba.android.dingtalk.userbase.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalk.userbase.idl.OrgDeptSetting;
import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class OrgDeptSettingObject implements Serializable, Parcelable {
    private static transient IpChange $ipChange;
    /**
     * Fixed serialVersionUID, so Java serialization accepts streams from other builds as long as
     * the field layout stays compatible.
     */
    private static final long serialVersionUID = -1852439656980777793L;
    @Expose
    public boolean autoAddInGroup;
    @Expose
    public boolean groupCreated;
    @Expose
    public boolean includeSubDeptInGroup;
    @Expose
    public boolean isCcpParentDept;

    @Override // android.os.Parcelable
    public int describeContents() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32907")) {
            return ((Integer) ipChange.ipc$dispatch("32907", new Object[]{this})).intValue();
        }
        // Nothing special such as a file descriptor is written, so the content flags are 0.
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel dest, int flags) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32913")) {
            ipChange.ipc$dispatch("32913", new Object[]{this, dest, Integer.valueOf(flags)});
            return;
        }
        // The array order is groupCreated, autoAddInGroup, includeSubDeptInGroup, which differs
        // from field declaration order. The Parcel constructor reads indexes 0, 1 and 2 in this
        // same order. isCcpParentDept is written separately as 1 or 0.
        dest.writeBooleanArray(new boolean[]{this.groupCreated, this.autoAddInGroup, this.includeSubDeptInGroup});
        dest.writeInt(this.isCcpParentDept ? 1 : 0);
    }

    /**
     * Returns null for a null model. Otherwise each of the four flags is passed through
     * ConvertVoUtil.convertBoolean before assignment to the primitive field of a new object.
     */
    public static OrgDeptSettingObject fromIDLModel(OrgDeptSetting OrgDeptSettingModel) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32909")) {
            return (OrgDeptSettingObject) ipChange.ipc$dispatch("32909", new Object[]{OrgDeptSettingModel});
        } else if (OrgDeptSettingModel == null) {
            return null;
        } else {
            OrgDeptSettingObject object = new OrgDeptSettingObject();
            object.groupCreated = ConvertVoUtil.convertBoolean(OrgDeptSettingModel.groupCreated);
            object.autoAddInGroup = ConvertVoUtil.convertBoolean(OrgDeptSettingModel.autoAddInGroup);
            object.includeSubDeptInGroup = ConvertVoUtil.convertBoolean(OrgDeptSettingModel.includeSubDeptInGroup);
            object.isCcpParentDept = ConvertVoUtil.convertBoolean(OrgDeptSettingModel.isCcpParentDept);
            return object;
        }
    }

    /**
     * Reverse of fromIDLModel: returns null for null input, otherwise copies the four flags
     * straight onto a new OrgDeptSetting with no conversion step.
     */
    public static OrgDeptSetting toIDLModel(OrgDeptSettingObject OrgDeptSettingObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "32911")) {
            return (OrgDeptSetting) ipChange.ipc$dispatch("32911", new Object[]{OrgDeptSettingObject});
        } else if (OrgDeptSettingObject == null) {
            return null;
        } else {
            OrgDeptSetting OrgDeptSettingModel = new OrgDeptSetting();
            OrgDeptSettingModel.groupCreated = OrgDeptSettingObject.groupCreated;
            OrgDeptSettingModel.autoAddInGroup = OrgDeptSettingObject.autoAddInGroup;
            OrgDeptSettingModel.includeSubDeptInGroup = OrgDeptSettingObject.includeSubDeptInGroup;
            OrgDeptSettingModel.isCcpParentDept = OrgDeptSettingObject.isCcpParentDept;
            return OrgDeptSettingModel;
        }
    }

    /**
     * Parcelable looks up this public static CREATOR. createFromParcel delegates to the Parcel
     * constructor, and newArray only allocates an array of nulls of the given size.
     */
    public static final Parcelable.Creator<OrgDeptSettingObject> CREATOR = new Parcelable.Creator<OrgDeptSettingObject>() {
        private static transient IpChange $ipChange;

        @Override
        public OrgDeptSettingObject createFromParcel(Parcel source) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "32903")) {
                return (OrgDeptSettingObject) ipChange.ipc$dispatch("32903", new Object[]{this, source});
            }
            return new OrgDeptSettingObject(source);
        }

        @Override
        public OrgDeptSettingObject[] newArray(int size) {
            IpChange ipChange = $ipChange;
            if (AndroidInstantRuntime.support(ipChange, "32904")) {
                return (OrgDeptSettingObject[]) ipChange.ipc$dispatch("32904", new Object[]{this, Integer.valueOf(size)});
            }
            return new OrgDeptSettingObject[size];
        }
    };

    public OrgDeptSettingObject(Parcel in) {
        // The length must be 3 to match what writeToParcel wrote, because Parcel.readBooleanArray
        // throws when the stored length differs from the target array's length.
        boolean[] tmpBooleanArray = new boolean[3];
        in.readBooleanArray(tmpBooleanArray);
        this.groupCreated = tmpBooleanArray[0];
        this.autoAddInGroup = tmpBooleanArray[1];
        this.includeSubDeptInGroup = tmpBooleanArray[2];
        // Any non-zero int reads as true, so a written 1 comes back true and 0 comes back false.
        this.isCcpParentDept = in.readInt() != 0;
    }

    /**
     * Leaves all four flags false. The adapter's newInstance and fromIDLModel start from this.
     */
    public OrgDeptSettingObject() {
    }
}
