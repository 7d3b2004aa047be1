/*
 * Holds a group's organization lists (inner, owner, member, service) and two single organization
 * entries. fromModelIDL builds it from a GroupOrgIdsModel, and the Parcelable methods carry it
 * between Android components. writeToParcel and the Parcel constructor must agree on field order.
 * Each method first asks AndroidInstantRuntime whether its key is supported; if so, the call goes
 * to $ipChange and the body below is skipped.
 */
package com.alibaba.android.dingtalkim.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalkim.models.idl.GroupOrgIdsModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class GroupOrgIdsObject implements Parcelable {
    private static transient IpChange $ipChange;
    public List<OrgIdNameObject> innerOrgIds;
    public List<OrgIdNameObject> ownerOrgIds;
    public List<OrgIdNameObject> memberOrgIds;
    public List<OrgIdNameObject> serviceOrgIds;
    public OrgIdNameObject innerServiceOrgId;
    public OrgIdNameObject deptServiceOrgId;

    public GroupOrgIdsObject() {
    }

    /**
     * A null model yields an empty object whose fields all stay null, not a null result, so
     * callers always get an instance. Each list and single entry is converted on its own through
     * OrgIdNameObject.
     */
    public static GroupOrgIdsObject fromModelIDL(GroupOrgIdsModel groupOrgIdsModel) {
        if (AndroidInstantRuntime.support($ipChange, "77028")) {
            return (GroupOrgIdsObject)$ipChange.ipc$dispatch("77028", new Object[]{groupOrgIdsModel});
        }
        GroupOrgIdsObject object = new GroupOrgIdsObject();
        if (groupOrgIdsModel != null) {
            object.innerOrgIds = OrgIdNameObject.getListFromModelIDL(groupOrgIdsModel.innerOrgIds);
            object.ownerOrgIds = OrgIdNameObject.getListFromModelIDL(groupOrgIdsModel.ownerOrgIds);
            object.memberOrgIds = OrgIdNameObject.getListFromModelIDL(groupOrgIdsModel.memberOrgIds);
            object.serviceOrgIds = OrgIdNameObject.getListFromModelIDL(groupOrgIdsModel.serviceOrgIds);
            object.innerServiceOrgId = OrgIdNameObject.fromModelIDL(groupOrgIdsModel.innerServiceOrgId);
            object.deptServiceOrgId = OrgIdNameObject.fromModelIDL(groupOrgIdsModel.deptServiceOrgId);
        }
        return object;
    }

    public int describeContents() {
        if (AndroidInstantRuntime.support($ipChange, "77025")) {
            return ((Number)$ipChange.ipc$dispatch("77025", new Object[]{this})).intValue();
        }
        // No special contents such as file descriptors are flagged, so zero is returned.
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        if (AndroidInstantRuntime.support($ipChange, "77032")) {
            $ipChange.ipc$dispatch("77032", new Object[]{this, parcel, flags});
            return;
        }
        // The order of these six writes is the wire format. The Parcel constructor reads the same
        // values in the same sequence, so adding or reordering a field means changing both places
        // together.
        parcel.writeList(this.innerOrgIds);
        parcel.writeList(this.ownerOrgIds);
        parcel.writeList(this.memberOrgIds);
        parcel.writeList(this.serviceOrgIds);
        parcel.writeParcelable(this.innerServiceOrgId, flags);
        parcel.writeParcelable(this.deptServiceOrgId, flags);
    }

    public static final Parcelable.Creator<GroupOrgIdsObject> CREATOR = new Parcelable.Creator<GroupOrgIdsObject>() {
        private static transient IpChange $ipChange;

        public GroupOrgIdsObject createFromParcel(Parcel source) {
            if (AndroidInstantRuntime.support($ipChange, "77017")) {
                return (GroupOrgIdsObject)$ipChange.ipc$dispatch("77017", new Object[]{this, source});
            }
            return new GroupOrgIdsObject(source);
        }

        public GroupOrgIdsObject[] newArray(int size) {
            if (AndroidInstantRuntime.support($ipChange, "77020")) {
                return (GroupOrgIdsObject[])$ipChange.ipc$dispatch("77020", new Object[]{this, size});
            }
            return new GroupOrgIdsObject[size];
        }
    };

    public GroupOrgIdsObject(Parcel source) {
        // List elements and the two single entries are recreated with OrgIdNameObject's class
        // loader, which has to be able to load whatever Parcelable types were written.
        ClassLoader classLoader = OrgIdNameObject.class.getClassLoader();
        // Each list is allocated before it is filled, so after unparcelling all four lists are
        // non-null ArrayList instances.
        this.innerOrgIds = new ArrayList<>();
        source.readList(this.innerOrgIds, classLoader);
        this.ownerOrgIds = new ArrayList<>();
        source.readList(this.ownerOrgIds, classLoader);
        this.memberOrgIds = new ArrayList<>();
        source.readList(this.memberOrgIds, classLoader);
        this.serviceOrgIds = new ArrayList<>();
        source.readList(this.serviceOrgIds, classLoader);
        this.innerServiceOrgId = source.readParcelable(classLoader);
        this.deptServiceOrgId = source.readParcelable(classLoader);
    }

}
