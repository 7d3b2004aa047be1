/*
 * Maps organization-tree nodes to row kinds for a contact picker and reports whether every row on
 * the current page is chosen. The constructor takes the department and person choose controls from
 * the hosting activity when it is a BaseContactActivity, and isAllSelected later checks each item
 * in mList against them. getContactItemViewType combines each node's type with the inherited
 * mChooseType and the changeDept flag, so setChangeDept must be called before rows are bound for
 * the flag to affect them. currentNode and orgId are only stored for callers to read back, and
 * every method first hands off to the IpChange dispatcher when the runtime supports its id.
 */
package com.alibaba.android.user.contact.organization.orgcontact;

import android.app.Activity;

import com.alibaba.android.dingtalk.userbase.IChooseControl;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.user.contact.organization.base.BaseContactActivity;
import com.alibaba.android.user.contact.organization.base.BaseContactAdapter;
import com.alibaba.android.user.contact.organization.base.BaseContactViewHolder.OrgType;
import com.alibaba.android.user.contact.organization.impl.OrgDeptChooseControl;
import com.alibaba.android.user.contact.organization.impl.OrgPersonChooseControl;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

/**
 * 新组织架构页面的adapter
 *
 */
public class OrgContactNewAdapter extends BaseContactAdapter<OrgNodeItemObject> {

    private static transient IpChange $ipChange;

    /**
     * Set in the constructor only when the host is a BaseContactActivity, otherwise left null;
     * isAllSelected calls it for every DEPT item.
     */
    private IChooseControl<OrgDeptObject> deptChooseControl;

    private IChooseControl<UserIdentityObject> employeeChooseControl;

    private long orgId;

    private OrgNodeItemObject currentNode;

    /**
     * When true, department rows in choose types 0 and 5 become MULTIPLE_DEPT_EMPLOYEE instead of
     * MULTIPLE_DEPT.
     */
    private boolean changeDept;

    public OrgContactNewAdapter(Activity activity, int type, long orgId) {
        super(activity, type);
        // Only a BaseContactActivity supplies choose controls; any other host leaves both control
        // fields null.
        if (activity instanceof BaseContactActivity) {
            BaseContactActivity baseActivity = (BaseContactActivity) activity;
            deptChooseControl = baseActivity.getControl(OrgDeptChooseControl.class);
            employeeChooseControl = baseActivity.getControl(OrgPersonChooseControl.class);
        }
        this.orgId = orgId;
    }


    /**
     * LABEL nodes return early in every mode, and all other nodes are mapped by mChooseType. For
     * example, mode 0 with a DEPT node gives MULTIPLE_DEPT when changeDept is false and
     * MULTIPLE_DEPT_EMPLOYEE when it is true.
     */
    @Override
    public OrgType getContactItemViewType(int position) {
        if (AndroidInstantRuntime.support($ipChange, "57022")) {
            return (OrgType) $ipChange.ipc$dispatch("57022", new Object[]{this, Integer.valueOf(position)});
        }
        OrgNodeItemObject orgNodeItemObject = mList.get(position);
        // This default stays for employee nodes in mode 2 and for every non-label node when
        // mChooseType is not 0, 1, 2, 3, 5 or 6.
        OrgType type = OrgType.EMPLOYEE;
        if (orgNodeItemObject.nodeType == OrgNodeItemObject.NodeType.LABEL) {
            return OrgType.LABEL;
        }
        if (mChooseType == 2) {
            // Mode 2 makes every non-employee node a DEPT row, while employees keep the plain
            // EMPLOYEE kind.
            if (orgNodeItemObject.nodeType != OrgNodeItemObject.NodeType.EMPLOYEE) {
                type = OrgType.DEPT;
            }
        } else if (mChooseType == 1) {
            if (orgNodeItemObject.nodeType == OrgNodeItemObject.NodeType.EMPLOYEE) {
                type = OrgType.SINGLE_EMPLOYEE;
            } else {
                type = OrgType.DEPT;
            }
        } else if (mChooseType == 0) {
            if (orgNodeItemObject.nodeType == OrgNodeItemObject.NodeType.EMPLOYEE) {
                type = OrgType.MULTIPLE_EMPLOYEE;
            } else {
                if (changeDept) {
                    type = OrgType.MULTIPLE_DEPT_EMPLOYEE;
                } else {
                    type = OrgType.MULTIPLE_DEPT;
                }
            }
        } else if (mChooseType == 3) {
            // Mode 3 pairs multi-select employees with plain DEPT rows and ignores changeDept.
            if (orgNodeItemObject.nodeType == OrgNodeItemObject.NodeType.EMPLOYEE) {
                type = OrgType.MULTIPLE_EMPLOYEE;
            } else {
                type = OrgType.DEPT;
            }
        } else if (mChooseType == 5) {
            // Mode 5 maps the same way as mode 0, including the changeDept switch.
            if (orgNodeItemObject.nodeType == OrgNodeItemObject.NodeType.EMPLOYEE) {
                type = OrgType.MULTIPLE_EMPLOYEE;
            } else {
                if (changeDept) {
                    type = OrgType.MULTIPLE_DEPT_EMPLOYEE;
                } else {
                    type = OrgType.MULTIPLE_DEPT;
                }
            }
        } else if(mChooseType == 6){
            if (orgNodeItemObject.nodeType == OrgNodeItemObject.NodeType.EMPLOYEE) {
                type = OrgType.SINGLE_EMPLOYEE;
            } else {
                type = OrgType.SINGLE_DEPT;
            }
        }

        return type;
    }

    public OrgNodeItemObject getCurrentNode() {
        if (AndroidInstantRuntime.support($ipChange, "57031")) {
            return (OrgNodeItemObject) $ipChange.ipc$dispatch("57031", new Object[]{this});
        }
        return currentNode;
    }

    public long getOrgId() {
        if (AndroidInstantRuntime.support($ipChange, "57035")) {
            return ((Long) $ipChange.ipc$dispatch("57035", new Object[]{this})).longValue();
        }
        return orgId;
    }

    /**
     * Returns false for a null or empty list. Otherwise it returns true only if every DEPT item is
     * selected and every EMPLOYEE item is selected, disabled or request-selected; items of other
     * node types, such as LABEL, are skipped. For example, one selected department plus one
     * disabled, unselected employee gives true.
     */
    public boolean isAllSelected() {
        if (AndroidInstantRuntime.support($ipChange, "57041")) {
            return ((Boolean) $ipChange.ipc$dispatch("57041", new Object[]{this})).booleanValue();
        }
        if (mList != null && mList.size() > 0) {

            for (OrgNodeItemObject item : mList) {
                if (item.nodeType == OrgNodeItemObject.NodeType.DEPT) { //判断部门是否被全选
                    // Departments get no exemption: a disabled or request-selected department that
                    // is not selected still makes the result false.
                    if (!deptChooseControl.isHasSelected(item.deptObject)) {
                        return false;
                    }
                } else if (item.nodeType == OrgNodeItemObject.NodeType.EMPLOYEE) { //判断人是否被全选
                    // The employee is wrapped in a UserIdentityObject because
                    // employeeChooseControl is typed on that class.
                    UserIdentityObject identityObject = UserIdentityObject.getUserIdentityObject(item.employeeObject, null);
                    boolean disable = employeeChooseControl.isDisable(identityObject);
                    boolean isRequestSelect = employeeChooseControl.isRequestSelect(identityObject);
                    // Disabled and request-selected employees count as satisfied, so only an
                    // employee that is free and unselected returns false.
                    if (!employeeChooseControl.isHasSelected(identityObject) && !disable && !isRequestSelect) {
                        return false;
                    }
                }
            }

            return true;
        }

        return false;
    }


    public void setChangeDept(boolean changeDept) {
        if (AndroidInstantRuntime.support($ipChange, "57049")) {
            $ipChange.ipc$dispatch("57049", new Object[]{this, Boolean.valueOf(changeDept)});
            return;
        }
        this.changeDept = changeDept;
    }

    public void setCurrentNode(OrgNodeItemObject currentNode) {
        if (AndroidInstantRuntime.support($ipChange, "57056")) {
            $ipChange.ipc$dispatch("57056", new Object[]{this, currentNode});
            return;
        }
        this.currentNode = currentNode;
    }
}
