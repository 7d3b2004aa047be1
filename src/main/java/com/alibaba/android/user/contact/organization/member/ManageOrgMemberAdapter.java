/*
 * Supplies rows for the member-management list of org nodes: employees get the EDIT_EMPLOYEE row
 * type and every other node type gets DEPT. It also holds a manage flag and the node being shown,
 * both set by its owner through setters.
 */
package com.alibaba.android.user.contact.organization.member;

import android.app.Activity;

import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.user.contact.organization.base.BaseContactAdapter;
import com.alibaba.android.user.contact.organization.base.BaseContactViewHolder;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.List;

public class ManageOrgMemberAdapter extends BaseContactAdapter<OrgNodeItemObject> {

    private static transient IpChange $ipChange;

    /**
     * Whether the viewer may manage the listed entries; written by setCanManage.
     */
    public boolean isCanManage = false;
    private OrgNodeItemObject currentNode;

    public ManageOrgMemberAdapter(Activity activity, int deptId) {
        super(activity, deptId);
    }

    @Override
    public BaseContactViewHolder.OrgType getContactItemViewType(int position) {
        if (AndroidInstantRuntime.support($ipChange, "56106")) {
            return (BaseContactViewHolder.OrgType) $ipChange.ipc$dispatch("56106", new Object[]{this, Integer.valueOf(position)});
        }
        // position must index mList; any nodeType other than EMPLOYEE, null included, yields DEPT.
        List<OrgNodeItemObject> data = mList;
        if (data.get(position).nodeType == OrgNodeItemObject.NodeType.EMPLOYEE) {
            return BaseContactViewHolder.OrgType.EDIT_EMPLOYEE;
        } else {
            return BaseContactViewHolder.OrgType.DEPT;
        }
    }

    public OrgNodeItemObject getCurrentNode() {
        if (AndroidInstantRuntime.support($ipChange, "56116")) {
            return (OrgNodeItemObject) $ipChange.ipc$dispatch("56116", new Object[]{this});
        }
        return currentNode;
    }

    public void setCanManage(boolean canManage) {
        if (AndroidInstantRuntime.support($ipChange, "56121")) {
            $ipChange.ipc$dispatch("56121", new Object[]{this, Boolean.valueOf(canManage)});
            return;
        }
        isCanManage = canManage;
    }

    /**
     * Only stores the node for getCurrentNode; the rows are not refreshed by this call.
     */
    public void setCurrentNode(OrgNodeItemObject currentNode) {
        if (AndroidInstantRuntime.support($ipChange, "56124")) {
            $ipChange.ipc$dispatch("56124", new Object[]{this, currentNode});
            return;
        }
        this.currentNode = currentNode;
    }
}
