/*
 * Carries a group tag value together with inner, owner and member organization lists. It is
 * converted from a GroupTagOrgIdsModel and passed between Android components as a Parcelable.
 * canShowSelect and hasInnerOrg answer whether any inner organization is present. writeToParcel
 * writes the tag first and then the three lists, and the Parcel constructor reads them back in
 * that same order.
 */
package com.alibaba.android.dingtalkim.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.android.dingtalkbase.utils.ConvertVoUtil;
import com.alibaba.android.dingtalkim.models.idl.GroupTagOrgIdsModel;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.List;

public class GroupTagOrgIdsObject implements Parcelable {
    private static transient IpChange $ipChange;
    public List<OrgIdNameObject> innerOrgIds;
    public long tag;
    public List<OrgIdNameObject> ownerOrgIds;
    public List<OrgIdNameObject> memberOrgIds;

    public GroupTagOrgIdsObject() {
    }

    /**
     * Unlike GroupOrgIdsObject.fromModelIDL, a null model returns null here, so callers must check
     * the result. The tag goes through ConvertVoUtil.convertLong and each list through
     * OrgIdNameObject.
     */
    public static GroupTagOrgIdsObject fromModelIDL(GroupTagOrgIdsModel groupTagOrgIdsModel) {
        if (AndroidInstantRuntime.support($ipChange, "77059")) {
            return (GroupTagOrgIdsObject)$ipChange.ipc$dispatch("77059", new Object[]{groupTagOrgIdsModel});
        }
        if (groupTagOrgIdsModel == null) {
            return null;
        }
        GroupTagOrgIdsObject vo = new GroupTagOrgIdsObject();
        vo.tag = ConvertVoUtil.convertLong(groupTagOrgIdsModel.tag);
        vo.innerOrgIds = OrgIdNameObject.getListFromModelIDL(groupTagOrgIdsModel.innerOrgIds);
        vo.ownerOrgIds = OrgIdNameObject.getListFromModelIDL(groupTagOrgIdsModel.ownerOrgIds);
        vo.memberOrgIds = OrgIdNameObject.getListFromModelIDL(groupTagOrgIdsModel.memberOrgIds);
        return vo;
    }

    /**
     * Selection is offered only when at least one inner organization exists; the answer comes
     * entirely from hasInnerOrg.
     */
    public boolean canShowSelect() {
        if (AndroidInstantRuntime.support($ipChange, "77051")) {
            return ((Boolean)$ipChange.ipc$dispatch("77051", new Object[]{this})).booleanValue();
        }
        return hasInnerOrg();
    }

    public boolean hasInnerOrg() {
        if (AndroidInstantRuntime.support($ipChange, "77063")) {
            return ((Boolean)$ipChange.ipc$dispatch("77063", new Object[]{this})).booleanValue();
        }
        // A null list and an empty list both count as no inner organization; for example,
        // innerOrgIds of size 0 gives false.
        return this.innerOrgIds != null && !this.innerOrgIds.isEmpty();
    }

    public int describeContents() {
        if (AndroidInstantRuntime.support($ipChange, "77056")) {
            return ((Number)$ipChange.ipc$dispatch("77056", new Object[]{this})).intValue();
        }
        return 0;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        if (AndroidInstantRuntime.support($ipChange, "77066")) {
            $ipChange.ipc$dispatch("77066", new Object[]{this, parcel, flags});
            return;
        }
        // The long is written before the lists because the Parcel constructor reads it first.
        // Changing this order without matching it there would misread every later value.
        parcel.writeLong(this.tag);
        parcel.writeList(this.innerOrgIds);
        parcel.writeList(this.ownerOrgIds);
        parcel.writeList(this.memberOrgIds);
    }

    public static final Parcelable.Creator<GroupTagOrgIdsObject> CREATOR = new Parcelable.Creator<GroupTagOrgIdsObject>() {
        private static transient IpChange $ipChange;

        public GroupTagOrgIdsObject createFromParcel(Parcel source) {
            if (AndroidInstantRuntime.support($ipChange, "77039")) {
                return (GroupTagOrgIdsObject)$ipChange.ipc$dispatch("77039", new Object[]{this, source});
            }
            return new GroupTagOrgIdsObject(source);
        }

        public GroupTagOrgIdsObject[] newArray(int size) {
            if (AndroidInstantRuntime.support($ipChange, "77043")) {
                return (GroupTagOrgIdsObject[])$ipChange.ipc$dispatch("77043", new Object[]{this, size});
            }
            return new GroupTagOrgIdsObject[size];
        }
    };

    public GroupTagOrgIdsObject(Parcel source) {
        // Reading the tag first mirrors writeToParcel. The three lists are then filled into fresh
        // ArrayList instances, so none is null after unparcelling.
        this.tag = source.readLong();
        ClassLoader classLoader = OrgIdNameObject.class.getClassLoader();
        this.innerOrgIds = new ArrayList<>();
        source.readList(this.innerOrgIds, classLoader);
        this.ownerOrgIds = new ArrayList<>();
        source.readList(this.ownerOrgIds, classLoader);
        this.memberOrgIds = new ArrayList<>();
        source.readList(this.memberOrgIds, classLoader);
    }

}
