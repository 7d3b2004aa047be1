/*
 * Turns an employee's organization record and an optional organization tree node into a Department
 * component. The constructor derives the display name, department id, organization operation code,
 * manage permission, authorization level and group flag. A null node marks the organization's
 * root, which changes how both the department id and the group flag are found. init runs the steps
 * in a fixed order because initGroupCreated compares departments against the id set by
 * initDepartmentId, and processChildDeptName appends to the name chosen earlier. The setters
 * afterwards change only their own field and rerun none of the derivation.
 */
package com.alibaba.android.user.contact.homepage;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptSettingObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgInfoObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.OrganizationSettingsObject;
import com.alibaba.android.user.utils.OrgNodeItemUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class DepartmentItem extends Component {
    private static transient IpChange $ipChange;
    /**
     * Copied from orgDetail.authLevel, and stays 0 when orgDetail is null.
     */
    private int mAuthLevel;
    private boolean mCanManage;
    private long mDepartmentId;
    /**
     * Stays false unless a matching organization or department setting is found.
     */
    private boolean mGroupCreated;
    private boolean isDeptOfCurrentOrg;
    private OrgNodeItemObject mNodeItem;
    private long mOrgId;
    private String mOrgName;
    private OrgEmployeeExtensionObject mOrgObject;
    /**
     * Stays 0 when orgDetail is null. Otherwise it is 1 without leave permission, 2 with leave
     * permission at authLevel 0, and 3 with leave permission at any other authLevel.
     */
    private int mOrgOperation;

    public DepartmentItem(OrgEmployeeExtensionObject orgObject, OrgNodeItemObject node) {
        this.mCanManage = false;
        // Defaults to true, and only setDeptOfCurrentOrg changes it.
        this.isDeptOfCurrentOrg = true;
        init(orgObject, node, null);
    }

    public DepartmentItem(OrgEmployeeExtensionObject orgObject, OrgNodeItemObject node, String name) {
        this.mCanManage = false;
        this.isDeptOfCurrentOrg = true;
        init(orgObject, node, name);
    }

    private void init(OrgEmployeeExtensionObject orgObject, OrgNodeItemObject node, String name) {
        if (AndroidInstantRuntime.support($ipChange, "52755")) {
            $ipChange.ipc$dispatch("52755", new Object[]{this, orgObject, node, name});
            return;
        }
        this.mNodeItem = node;
        this.mOrgObject = orgObject;
        // orgObject is dereferenced here, so a null record throws NullPointerException.
        this.mOrgId = orgObject.orgId;
        this.mOrgName = orgObject.orgName;
        // A null or empty name falls back to the display name taken from the node.
        if (TextUtils.isEmpty(name)) {
            this.mName = OrgNodeItemUtils.getDisplayName(node);
        } else {
            this.mName = name;
        }
        OrgInfoObject orgInfo = this.mOrgObject.orgDetail;
        if (orgInfo != null) {
            this.mAuthLevel = orgInfo.authLevel;
        }
        // initDepartmentId must run before initGroupCreated, which looks up the department by
        // mDepartmentId.
        initDepartmentId();
        initOrgOperation();
        initGroupCreated();
        processChildDeptName(node);
    }

    private void initDepartmentId() {
        if (AndroidInstantRuntime.support($ipChange, "52771")) {
            $ipChange.ipc$dispatch("52771", new Object[]{this});
        } else if (isRootDepartment()) {
            // The root, identified by a null node, gets -1 because there is no node to read an id
            // from.
            this.mDepartmentId = -1;
        } else {
            this.mDepartmentId = OrgNodeItemUtils.getDepartmentId(this.mNodeItem);
        }
    }

    private void initGroupCreated() {
        if (AndroidInstantRuntime.support($ipChange, "52778")) {
            $ipChange.ipc$dispatch("52778", new Object[]{this});
        } else if (isRootDepartment()) {
            // For the root, the flag comes from the organization settings, and it is false when
            // orgDetail or its settings are missing.
            OrgInfoObject orgInfoObject = this.mOrgObject.orgDetail;
            if (orgInfoObject != null) {
                OrganizationSettingsObject settingsObject = orgInfoObject.settingsObject;
                if (settingsObject != null) {
                    this.mGroupCreated = settingsObject.groupCreated;
                    return;
                }
            }
            this.mGroupCreated = false;
        } else {
            // For other departments, the code scans deptList for entries with a non-null setting
            // whose deptId equals mDepartmentId. If several match, the last one wins. If none
            // match, or the list is null or empty, the flag stays false. With mDepartmentId 42 and
            // entries 7 and 42, entry 42's groupCreated is used.
            List<OrgDeptObject> list = this.mOrgObject.deptList;
            if (list != null && list.size() > 0) {
                for (OrgDeptObject deptObject : this.mOrgObject.deptList) {
                    if (deptObject != null) {
                        OrgDeptSettingObject deptSetting = deptObject.deptSetting;
                        if (deptSetting != null && deptObject.deptId == this.mDepartmentId) {
                            this.mGroupCreated = deptSetting.groupCreated;
                        }
                    }
                }
            }
        }
    }

    private void initOrgOperation() {
        if (AndroidInstantRuntime.support($ipChange, "52785")) {
            $ipChange.ipc$dispatch("52785", new Object[]{this});
            return;
        }
        OrgInfoObject orgInfo = this.mOrgObject.orgDetail;
        if (orgInfo != null) {
            if (orgInfo.leavePermission) {
                // For example, with leave permission, authLevel 0 gives 2 and authLevel 1 gives 3.
                this.mOrgOperation = orgInfo.authLevel == 0 ? 2 : 3;
            } else {
                this.mOrgOperation = 1;
            }
            // Without orgDetail, mCanManage keeps the false set in the constructor.
            this.mCanManage = orgInfo.managePermission;
        }
    }

    private void processChildDeptName(OrgNodeItemObject node) {
        if (AndroidInstantRuntime.support($ipChange, "52803")) {
            $ipChange.ipc$dispatch("52803", new Object[]{this, node});
        } else if (node != null && node.deptObject != null && node.nodeType == OrgNodeItemObject.NodeType.ORGANIZATION && node.deptObject.memberCount > 0) {
            this.mName = new StringBuffer(this.mName).append("(").append(node.deptObject.memberCount).append(")").toString();
        }
    }

    public boolean canManage() {
        if (AndroidInstantRuntime.support($ipChange, "52699")) {
            return ((Boolean) $ipChange.ipc$dispatch("52699", new Object[]{this})).booleanValue();
        }
        return this.mCanManage;
    }

    public int getAuthLevel() {
        if (AndroidInstantRuntime.support($ipChange, "52708")) {
            return ((Integer) $ipChange.ipc$dispatch("52708", new Object[]{this})).intValue();
        }
        return this.mAuthLevel;
    }

    public long getDepartmentId() {
        if (AndroidInstantRuntime.support($ipChange, "52713")) {
            return ((Long) $ipChange.ipc$dispatch("52713", new Object[]{this})).longValue();
        }
        return this.mDepartmentId;
    }

    public boolean getGroupCreated() {
        if (AndroidInstantRuntime.support($ipChange, "52717")) {
            return ((Boolean) $ipChange.ipc$dispatch("52717", new Object[]{this})).booleanValue();
        }
        return this.mGroupCreated;
    }

    public OrgNodeItemObject getNodeItem() {
        if (AndroidInstantRuntime.support($ipChange, "52722")) {
            return (OrgNodeItemObject) $ipChange.ipc$dispatch("52722", new Object[]{this});
        }
        return this.mNodeItem;
    }

    public long getOrgId() {
        if (AndroidInstantRuntime.support($ipChange, "52728")) {
            return ((Long) $ipChange.ipc$dispatch("52728", new Object[]{this})).longValue();
        }
        return this.mOrgId;
    }

    public String getOrgName() {
        if (AndroidInstantRuntime.support($ipChange, "52733")) {
            return (String) $ipChange.ipc$dispatch("52733", new Object[]{this});
        }
        return this.mOrgName;
    }

    public OrgEmployeeExtensionObject getOrgObject() {
        if (AndroidInstantRuntime.support($ipChange, "52739")) {
            return (OrgEmployeeExtensionObject) $ipChange.ipc$dispatch("52739", new Object[]{this});
        }
        return this.mOrgObject;
    }

    public int getOrgOperation() {
        if (AndroidInstantRuntime.support($ipChange, "52744")) {
            return ((Integer) $ipChange.ipc$dispatch("52744", new Object[]{this})).intValue();
        }
        return this.mOrgOperation;
    }

    @Override
    public int getType() {
        if (AndroidInstantRuntime.support($ipChange, "52749")) {
            return ((Integer) $ipChange.ipc$dispatch("52749", new Object[]{this})).intValue();
        }
        return Component.ItemType.Department.getValue();
    }

    public int getUserRole() {
        if (AndroidInstantRuntime.support($ipChange, "52754")) {
            return ((Integer) $ipChange.ipc$dispatch("52754", new Object[]{this})).intValue();
        }
        // Read from mOrgObject on every call, so setOrgObject changes the result, and a null
        // record throws NullPointerException.
        return this.mOrgObject.role;
    }

    public boolean isDeptOfCurrentOrg() {
        if (AndroidInstantRuntime.support($ipChange, "52789")) {
            return ((Boolean) $ipChange.ipc$dispatch("52789", new Object[]{this})).booleanValue();
        }
        return this.isDeptOfCurrentOrg;
    }

    public boolean isRootDepartment() {
        if (AndroidInstantRuntime.support($ipChange, "52792")) {
            return ((Boolean) $ipChange.ipc$dispatch("52792", new Object[]{this})).booleanValue();
        }
        // The root is defined purely as having no node, which is why initDepartmentId and
        // initGroupCreated branch on this.
        return this.mNodeItem == null;
    }

    public void setAuthLevel(int authLevel) {
        if (AndroidInstantRuntime.support($ipChange, "52829")) {
            $ipChange.ipc$dispatch("52829", new Object[]{this, Integer.valueOf(authLevel)});
        } else {
            this.mAuthLevel = authLevel;
        }
    }

    public void setDeptOfCurrentOrg(boolean deptOfCurrentOrg) {
        if (AndroidInstantRuntime.support($ipChange, "52835")) {
            $ipChange.ipc$dispatch("52835", new Object[]{this, Boolean.valueOf(deptOfCurrentOrg)});
        } else {
            this.isDeptOfCurrentOrg = deptOfCurrentOrg;
        }
    }

    public void setOrgId(long orgId) {
        if (AndroidInstantRuntime.support($ipChange, "52841")) {
            $ipChange.ipc$dispatch("52841", new Object[]{this, Long.valueOf(orgId)});
        } else {
            // Does not touch mOrgObject, so afterwards getOrgId and getOrgObject().orgId can
            // differ.
            this.mOrgId = orgId;
        }
    }

    public void setOrgName(String orgName) {
        if (AndroidInstantRuntime.support($ipChange, "52844")) {
            $ipChange.ipc$dispatch("52844", new Object[]{this, orgName});
        } else {
            this.mOrgName = orgName;
        }
    }

    public void setOrgObject(OrgEmployeeExtensionObject orgObject) {
        if (AndroidInstantRuntime.support($ipChange, "52850")) {
            $ipChange.ipc$dispatch("52850", new Object[]{this, orgObject});
        } else {
            // Derived fields such as mOrgName, mAuthLevel and mGroupCreated keep their earlier
            // values, and only getUserRole follows the new record.
            this.mOrgObject = orgObject;
        }
    }

    @Override
    public String toString() {
        if (AndroidInstantRuntime.support($ipChange, "52856")) {
            return (String) $ipChange.ipc$dispatch("52856", new Object[]{this});
        }
        // Starts with the parent's toString and then lists every field here, including the full
        // node and record objects.
        return super.toString() + " DepartmentItem{mOrgId=" + this.mOrgId + ", mDepartmentId=" + this.mDepartmentId + ", mCanManage=" + this.mCanManage + ", mOrgOperation=" + this.mOrgOperation + ", mAuthLevel=" + this.mAuthLevel + ", mOrgName='" + this.mOrgName + "', mNodeItem=" + this.mNodeItem + ", mOrgObject=" + this.mOrgObject + ", mGroupCreated=" + this.mGroupCreated + ", isDeptOfCurrentOrg=" + this.isDeptOfCurrentOrg + '}';
    }
}
