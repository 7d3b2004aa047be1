/*
 * Gives a generic object framework index-based access to OrgEmployeeExtensionObject. newInstance
 * creates an empty object, fillField stores one decoded value into the field chosen by an integer
 * index, and readField returns the field for that index. Both switches share one index table, 0 to
 * 56, in case-sensitive alphabetical order of the field names, so index 12 is follower in both
 * directions. Every method first checks $ipChange and, when it supports the method's key, hands
 * the call to ipc$dispatch instead of running its own body.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.obuf.android.normalobject.NormalObjectAdapter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.Date;
import java.util.List;

/**
 * Holds no per-object state, so one adapter can serve any number of targets. The target is passed
 * into every call and cast to OrgEmployeeExtensionObject, so a target of another type throws
 * ClassCastException.
 */
public class OrgEmployeeExtensionObject$$Adapter implements NormalObjectAdapter {
    /**
     * Static hook checked at the top of every method. When AndroidInstantRuntime.support accepts
     * it for that method's key, the result comes from ipc$dispatch and the local body is skipped.
     */
    private static transient IpChange $ipChange;

    @Override
    public Object newInstance() {

        if (AndroidInstantRuntime.support($ipChange, "33266")) {
            return $ipChange.ipc$dispatch("33266", new Object[]{this});
        }

        return new OrgEmployeeExtensionObject();
    }

    @Override
    public void fillField(Object target, int index, Object value) {

        if (AndroidInstantRuntime.support($ipChange, "33245")) {
            // The dispatched path returns nothing, so this return skips the switch and leaves the
            // target as the dispatch made it.
            $ipChange.ipc$dispatch("33245", new Object[]{this, target, index, value});
            return;
        }

        OrgEmployeeExtensionObject object = (OrgEmployeeExtensionObject) target;
        // An index outside 0 to 56 matches no case and is ignored, leaving the target unchanged.
        // Each cast must match the field's type: a value of another class throws
        // ClassCastException, and null stored into a primitive field throws NullPointerException
        // during unboxing.
        switch (index) {
            case 0:
                object.alertMsg = (String) value;
                break;
            case 1:
                object.bizCardMediaId = (String) value;
                break;
            case 2:
                object.companyName = (String) value;
                break;
            case 3:
                // The list reference is stored as given and not copied, so later changes made to
                // it through the caller's reference show up in the object.
                object.deptList = (List<OrgDeptObject>) value;
                break;
            case 4:
                object.deptName = (String) value;
                break;
            case 5:
                object.empLabelScopes = (List) value;
                break;
            case 6:
                object.empSetting = (OrgEmpSettingObject) value;
                break;
            case 7:
                object.employDate = (Date) value;
                break;
            case 8:
                object.extNumber = (String) value;
                break;
            case 9:
                object.extPropertyObjectList = (List<OrgExtPropertyObject>) value;
                break;
            case 10:
                object.extension = (String) value;
                break;
            case 11:
                object.followRecordsBrief = (FollowRecordsBriefObject) value;
                break;
            case 12:
                // Takes a whole nested OrgEmployeeExtensionObject, not a raw record. This adapter
                // does no recursion itself, so the value must already be a built object.
                object.follower = (OrgEmployeeExtensionObject) value;
                break;
            case 13:
                object.followerEmpName = (String) value;
                break;
            case 14:
                object.friendRequestRemark = (String) value;
                break;
            case 15:
                object.hasSubordinate = (Boolean) value;
                break;
            case 16:
                object.inviteChannel = (Boolean) value;
                break;
            case 17:
                object.inviteHrm = (Boolean) value;
                break;
            case 18:
                object.isDeptManager = (Boolean) value;
                break;
            case 19:
                object.isMainOrg = (Boolean) value;
                break;
            case 20:
                object.isOrgAuth = (Boolean) value;
                break;
            case 21:
                object.jobNumber = (String) value;
                break;
            case 22:
                object.labels = (List<LabelObject>) value;
                break;
            case 23:
                // mIsAdmin is a primitive boolean, so the Boolean is unboxed here. Boolean.FALSE
                // stores false, while null throws instead of storing false.
                object.mIsAdmin = (Boolean) value;
                break;
            case 24:
                object.mWorkStatusObject = (WorkStatusObject) value;
                break;
            case 25:
                object.masterUid = (Long) value;
                break;
            case 26:
                object.nodeItemObjectList = (List<OrgNodeItemObject>) value;
                break;
            case 27:
                object.orgAuthEmail = (String) value;
                break;
            case 28:
                object.orgAvatarMediaId = (String) value;
                break;
            case 29:
                object.orgDetail = (OrgInfoObject) value;
                break;
            case 30:
                object.orgEmail = (String) value;
                break;
            case 31:
                object.orgId = (Long) value;
                break;
            case 32:
                // orgLevel is a primitive int, so an Integer 3 stores 3 and a null value throws
                // during unboxing.
                object.orgLevel = (Integer) value;
                break;
            case 33:
                object.orgMasterDisplayName = (String) value;
                break;
            case 34:
                object.orgMasterStaffId = (String) value;
                break;
            case 35:
                object.orgName = (String) value;
                break;
            case 36:
                object.orgNickName = (String) value;
                break;
            case 37:
                object.orgNickNamePinyin = (String) value;
                break;
            case 38:
                object.orgStaffId = (String) value;
                break;
            case 39:
                object.orgTitle = (String) value;
                break;
            case 40:
                object.orgUserGender = (String) value;
                break;
            case 41:
                object.orgUserMobile = (String) value;
                break;
            case 42:
                object.orgUserMobileDesensitize = (String) value;
                break;
            case 43:
                object.orgUserName = (String) value;
                break;
            case 44:
                object.orgUserNamePinyin = (String) value;
                break;
            case 45:
                object.orgWorkAddress = (String) value;
                break;
            case 46:
                object.permission = (OrgEmpPermissionObject) value;
                break;
            case 47:
                object.remark = (String) value;
                break;
            case 48:
                object.role = (Integer) value;
                break;
            case 49:
                object.roles = (List<Integer>) value;
                break;
            case 50:
                object.sendActiveMessage = (Boolean) value;
                break;
            case 51:
                object.sendFriendRequest = (Boolean) value;
                break;
            case 52:
                // spaceId is a primitive long declared in this class, so the value must be a Long.
                // An Integer holding the same number, such as 7, fails the cast with
                // ClassCastException.
                object.spaceId = (Long) value;
                break;
            case 53:
                object.stateCode = (String) value;
                break;
            case 54:
                object.subChannelStatus = (Integer) value;
                break;
            case 55:
                object.uid = (Long) value;
                break;
            case 56:
                object.ver = (Long) value;
                break;
        }
    }

    /**
     * Uses the same index table as fillField. Primitive fields come back boxed: orgLevel 3 is
     * returned as Integer 3 and mIsAdmin false as Boolean.FALSE. After fillField(t, 12, f),
     * readField(t, 12) returns that same object f.
     */
    @Override
    public Object readField(Object target, int index) {

        if (AndroidInstantRuntime.support($ipChange, "33272")) {
            return $ipChange.ipc$dispatch("33272", new Object[]{this, target, index});
        }

        OrgEmployeeExtensionObject object = (OrgEmployeeExtensionObject) target;
        switch (index) {
            case 0:
                return object.alertMsg;
            case 1:
                return object.bizCardMediaId;
            case 2:
                return object.companyName;
            case 3:
                return object.deptList;
            case 4:
                return object.deptName;
            case 5:
                return object.empLabelScopes;
            case 6:
                return object.empSetting;
            case 7:
                return object.employDate;
            case 8:
                return object.extNumber;
            case 9:
                return object.extPropertyObjectList;
            case 10:
                return object.extension;
            case 11:
                return object.followRecordsBrief;
            case 12:
                return object.follower;
            case 13:
                return object.followerEmpName;
            case 14:
                return object.friendRequestRemark;
            case 15:
                return object.hasSubordinate;
            case 16:
                return object.inviteChannel;
            case 17:
                return object.inviteHrm;
            case 18:
                return object.isDeptManager;
            case 19:
                return object.isMainOrg;
            case 20:
                return object.isOrgAuth;
            case 21:
                return object.jobNumber;
            case 22:
                return object.labels;
            case 23:
                return object.mIsAdmin;
            case 24:
                return object.mWorkStatusObject;
            case 25:
                return object.masterUid;
            case 26:
                return object.nodeItemObjectList;
            case 27:
                return object.orgAuthEmail;
            case 28:
                return object.orgAvatarMediaId;
            case 29:
                return object.orgDetail;
            case 30:
                return object.orgEmail;
            case 31:
                return object.orgId;
            case 32:
                return object.orgLevel;
            case 33:
                return object.orgMasterDisplayName;
            case 34:
                return object.orgMasterStaffId;
            case 35:
                return object.orgName;
            case 36:
                return object.orgNickName;
            case 37:
                return object.orgNickNamePinyin;
            case 38:
                return object.orgStaffId;
            case 39:
                return object.orgTitle;
            case 40:
                return object.orgUserGender;
            case 41:
                return object.orgUserMobile;
            case 42:
                return object.orgUserMobileDesensitize;
            case 43:
                return object.orgUserName;
            case 44:
                return object.orgUserNamePinyin;
            case 45:
                return object.orgWorkAddress;
            case 46:
                return object.permission;
            case 47:
                return object.remark;
            case 48:
                return object.role;
            case 49:
                return object.roles;
            case 50:
                return object.sendActiveMessage;
            case 51:
                return object.sendFriendRequest;
            case 52:
                return object.spaceId;
            case 53:
                return object.stateCode;
            case 54:
                return object.subChannelStatus;
            case 55:
                return object.uid;
            case 56:
                return object.ver;
            // Unknown indices give null, which a caller cannot tell apart from a reference field
            // that is simply unset, such as alertMsg before it is filled.
            default:
                return null;
        }
    }
}
