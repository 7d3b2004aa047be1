/*
 * Applies select-all or deselect-all to a list of org nodes by adding or removing each eligible
 * node in the activity's department or person choose control. Both controls are looked up once in
 * the constructor. If the activity is not a BaseContactActivity, or either lookup yields null,
 * onCheckAllBtn does nothing. Null nodes and nodes whose permission gives a non-empty unselectable
 * reason are skipped.
 */
package com.alibaba.android.user.contact.organization.orgcontact;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.IChooseControl;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.user.contact.organization.base.BaseContactActivity;
import com.alibaba.android.user.contact.organization.impl.OrgDeptChooseControl;
import com.alibaba.android.user.contact.organization.impl.OrgPersonChooseControl;

import java.util.List;

public class CheckAllHandler {

    private IChooseControl<OrgDeptObject> deptChooseControl;
    private IChooseControl<UserIdentityObject> personChooseControl;

    public CheckAllHandler(Activity mActivity) {
        if (mActivity instanceof BaseContactActivity) {
            deptChooseControl = ((BaseContactActivity) mActivity).getControl(OrgDeptChooseControl.class);
            personChooseControl = ((BaseContactActivity) mActivity).getControl(OrgPersonChooseControl.class);
        }
    }

    public void onCheckAllBtn(List<OrgNodeItemObject> lists, boolean isCheck, int fragmentType) {
        // Both controls are required, even when the list holds only one kind of node.
        if (deptChooseControl == null || personChooseControl == null) {
            return;
        }

        for (int i = 0; i < lists.size(); i++) {
            OrgNodeItemObject nodeItem = lists.get(i);
            if (nodeItem == null) {
                continue;
            }
            if (nodeItem.permission != null && !TextUtils.isEmpty(nodeItem.permission.unableSelectReason)) {
                continue;
            }
            // 部门和组织只在类型 0 或 5 下参与全选
            if ((nodeItem.nodeType == OrgNodeItemObject.NodeType.DEPT
                || nodeItem.nodeType == OrgNodeItemObject.NodeType.ORGANIZATION)
                && (fragmentType == 0
                || fragmentType == 5)) {

                // Departments and organizations take part only for fragment types 0 or 5. In other
                // types such nodes fall through to the employee branch, do not match it, and are
                // ignored.
                OrgDeptObject deptModel = nodeItem.deptObject;
                if (isCheck) {
                    deptChooseControl.addChooseObject(deptModel);
                } else {
                    deptChooseControl.removeChooseObject(deptModel);
                }

            } else if (nodeItem.nodeType == OrgNodeItemObject.NodeType.EMPLOYEE) {
                // A fresh identity is built from the node's employee and profile, with the same
                // helper the member row uses when binding.
                UserIdentityObject employee = UserIdentityObject.getUserIdentityObject(nodeItem.employeeObject, nodeItem.userProfileObject);
                if (isCheck) {
                    personChooseControl.addChooseObject(employee);
                } else {
                    personChooseControl.removeChooseObject(employee);
                }
            }
        }
    }


}
