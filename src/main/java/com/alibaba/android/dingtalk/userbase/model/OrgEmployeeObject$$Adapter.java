/*
 * Maps each field of OrgEmployeeObject to a fixed integer index so that a NormalObjectAdapter
 * caller can create, fill and read the object. newInstance supplies an empty OrgEmployeeObject,
 * fillField writes a value into the field chosen by index, and readField returns the field at that
 * same index, boxing primitives. The 35 indices, 0 to 34, follow the ASCII order of the field
 * names, so mWorkStatusObject (capital W) sits at 11, before masterUid at 12. fillField and
 * readField share one index table, so changing one switch without the other sends a field into the
 * wrong slot on a round trip.
 */
package com.alibaba.android.dingtalk.userbase.model;

import com.alibaba.obuf.android.normalobject.NormalObjectAdapter;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

/**
 * Has no per-instance state, only the static patch hook, so one adapter can serve any number of
 * OrgEmployeeObject instances.
 */
public class OrgEmployeeObject$$Adapter implements NormalObjectAdapter {
    /**
     * Static patch hook read at the start of every method; when AndroidInstantRuntime.support
     * accepts it for a method's key, that method's work is handed to it instead of running the
     * local code.
     */
    private static transient IpChange $ipChange;

    @Override
    public void fillField(Object target, int i, Object value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33332")) {
            // Delegates with the receiver, target, boxed index and value packed into one array,
            // then returns without touching target.
            change.ipc$dispatch("33332", new Object[]{this, target, Integer.valueOf(i), value});
            return;
        }
        OrgEmployeeObject orgEmployeeObject = (OrgEmployeeObject) target;
        switch (i) {
            case 0:
                orgEmployeeObject.companyName = (String) value;
                return;
            case 1:
                // List fields are assigned as raw List, so element types are not checked here; a
                // list with the wrong element type fails only later, when its elements are used as
                // their declared type.
                orgEmployeeObject.deptList = (List) value;
                return;
            case 2:
                orgEmployeeObject.deptName = (String) value;
                return;
            case 3:
                orgEmployeeObject.empLabelScopes = (List) value;
                return;
            case 4:
                orgEmployeeObject.extension = (String) value;
                return;
            case 5:
                orgEmployeeObject.followerEmpName = (String) value;
                return;
            case 6:
                orgEmployeeObject.hasSubordinate = ((Boolean) value).booleanValue();
                return;
            case 7:
                orgEmployeeObject.isDeptManager = ((Boolean) value).booleanValue();
                return;
            case 8:
                orgEmployeeObject.isMainOrg = ((Boolean) value).booleanValue();
                return;
            case 9:
                orgEmployeeObject.jobNumber = (String) value;
                return;
            case 10:
                orgEmployeeObject.labels = (List) value;
                return;
            case 11:
                orgEmployeeObject.mWorkStatusObject = (WorkStatusObject) value;
                return;
            case 12:
                orgEmployeeObject.masterUid = ((Long) value).longValue();
                return;
            case 13:
                orgEmployeeObject.orgAuthEmail = (String) value;
                return;
            case 14:
                orgEmployeeObject.orgAvatarMediaId = (String) value;
                return;
            case 15:
                orgEmployeeObject.orgEmail = (String) value;
                return;
            case 16:
                orgEmployeeObject.orgId = ((Long) value).longValue();
                return;
            case 17:
                orgEmployeeObject.orgMasterDisplayName = (String) value;
                return;
            case 18:
                orgEmployeeObject.orgMasterStaffId = (String) value;
                return;
            case 19:
                orgEmployeeObject.orgName = (String) value;
                return;
            case 20:
                orgEmployeeObject.orgNickName = (String) value;
                return;
            case 21:
                orgEmployeeObject.orgNickNamePinyin = (String) value;
                return;
            case 22:
                orgEmployeeObject.orgStaffId = (String) value;
                return;
            case 23:
                orgEmployeeObject.orgTitle = (String) value;
                return;
            case 24:
                orgEmployeeObject.orgUserGender = (String) value;
                return;
            case 25:
                orgEmployeeObject.orgUserMobile = (String) value;
                return;
            case 26:
                orgEmployeeObject.orgUserMobileDesensitize = (String) value;
                return;
            case 27:
                orgEmployeeObject.orgUserName = (String) value;
                return;
            case 28:
                orgEmployeeObject.orgUserNamePinyin = (String) value;
                return;
            case 29:
                orgEmployeeObject.role = ((Integer) value).intValue();
                return;
            case 30:
                orgEmployeeObject.roles = (List) value;
                return;
            case 31:
                orgEmployeeObject.stateCode = (String) value;
                return;
            case 32:
                orgEmployeeObject.subChannelStatus = (Integer) value;
                return;
            case 33:
                orgEmployeeObject.uid = ((Long) value).longValue();
                return;
            case 34:
                orgEmployeeObject.ver = ((Long) value).longValue();
                return;
            // An index outside 0..34 leaves target unchanged rather than throwing.
            default:
                return;
        }
    }

    @Override
    public Object newInstance() {
        IpChange change = $ipChange;
        return AndroidInstantRuntime.support(change, "33368") ? change.ipc$dispatch("33368", new Object[]{this}) : new OrgEmployeeObject();
    }

    @Override
    public Object readField(Object target, int i) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "33381")) {
            return change.ipc$dispatch("33381", new Object[]{this, target, Integer.valueOf(i)});
        }
        OrgEmployeeObject orgEmployeeObject = (OrgEmployeeObject) target;
        switch (i) {
            case 0:
                return orgEmployeeObject.companyName;
            case 1:
                return orgEmployeeObject.deptList;
            case 2:
                return orgEmployeeObject.deptName;
            case 3:
                return orgEmployeeObject.empLabelScopes;
            case 4:
                return orgEmployeeObject.extension;
            case 5:
                return orgEmployeeObject.followerEmpName;
            case 6:
                return Boolean.valueOf(orgEmployeeObject.hasSubordinate);
            case 7:
                return Boolean.valueOf(orgEmployeeObject.isDeptManager);
            case 8:
                return Boolean.valueOf(orgEmployeeObject.isMainOrg);
            case 9:
                return orgEmployeeObject.jobNumber;
            case 10:
                return orgEmployeeObject.labels;
            case 11:
                return orgEmployeeObject.mWorkStatusObject;
            case 12:
                return Long.valueOf(orgEmployeeObject.masterUid);
            case 13:
                return orgEmployeeObject.orgAuthEmail;
            case 14:
                return orgEmployeeObject.orgAvatarMediaId;
            case 15:
                return orgEmployeeObject.orgEmail;
            case 16:
                return Long.valueOf(orgEmployeeObject.orgId);
            case 17:
                return orgEmployeeObject.orgMasterDisplayName;
            case 18:
                return orgEmployeeObject.orgMasterStaffId;
            case 19:
                return orgEmployeeObject.orgName;
            case 20:
                return orgEmployeeObject.orgNickName;
            case 21:
                return orgEmployeeObject.orgNickNamePinyin;
            case 22:
                return orgEmployeeObject.orgStaffId;
            case 23:
                return orgEmployeeObject.orgTitle;
            case 24:
                return orgEmployeeObject.orgUserGender;
            case 25:
                return orgEmployeeObject.orgUserMobile;
            case 26:
                return orgEmployeeObject.orgUserMobileDesensitize;
            case 27:
                return orgEmployeeObject.orgUserName;
            case 28:
                return orgEmployeeObject.orgUserNamePinyin;
            case 29:
                return Integer.valueOf(orgEmployeeObject.role);
            case 30:
                return orgEmployeeObject.roles;
            case 31:
                return orgEmployeeObject.stateCode;
            case 32:
                return orgEmployeeObject.subChannelStatus;
            case 33:
                return Long.valueOf(orgEmployeeObject.uid);
            case 34:
                return Long.valueOf(orgEmployeeObject.ver);
            // An unknown index yields null, which a caller cannot tell apart from a field that is
            // itself null.
            default:
                return null;
        }
    }
}
