/*
 * Opens organization-contact screens for a tapped org node, mostly through the Doraemon
 * "NAVIGATOR" artifact, passing an IntentRewriter that puts the node's data and the organization
 * id into the launching Intent. Moving into a child department instead sends a local broadcast, so
 * a receiver in the same process can react. The class has no fields; only findOrgName reads shared
 * state, the current user's profile extension. The rewriters read parameters captured when the
 * method was called.
 */
package com.alibaba.android.user.contact.organization.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.FriendRequestObject;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.user.contact.organization.base.INavigatorInterface;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import java.io.Serializable;
import java.util.List;

public class OrgNavigatorInterfaceImpl implements INavigatorInterface {

    /**
     * Scans the current user's orgEmployees for the first entry whose orgId matches and returns
     * its orgName; gives an empty string when orgId is 0, the list is null or empty, or nothing
     * matches.
     */
    private String findOrgName(long orgId) {
        if (orgId != 0) {
            List<OrgEmployeeExtensionObject> orgList = UserEngine.getInstance().getCurrentUserProfileExtentionObject().orgEmployees;
            if (orgList != null && orgList.size() > 0) {
                for (OrgEmployeeObject org : orgList) {
                    if (org.orgId == orgId) {
                        return org.orgName;
                    }
                }
            }
        }
        return "";
    }

    @Override
    public void navigatorAddDept(Activity activity, OrgNodeItemObject node, long orgId) {
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to("https://qr.app.example/org/add_dept.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                OrgDeptObject parentDept = null;
                // With no node the parent is the organization root: a synthetic department with
                // the org's name, the given orgId and deptId -1, so orgId 42 yields deptId -1,
                // orgId 42 and that org's name.
                if (node == null) {
                    parentDept = new OrgDeptObject();
                    parentDept.deptName = findOrgName(orgId);
                    parentDept.orgId = orgId;
                    parentDept.deptId = -1;
                } else {
                    // node.deptObject is not checked here, so a node without a department puts a
                    // null extra.
                    parentDept = node.deptObject;
                }

                // The cast selects the Serializable overload of putExtra.
                intent.putExtra("dept_object", (Serializable) parentDept);
                return intent;
            }
        });
    }

    @Override
    public void navigatorAddEmployee(Activity activity, OrgNodeItemObject node, long orgId) {
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to("https://qr.app.example/contact/manage_staff.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                // The mode travels as an enum ordinal int, so the receiving screen must decode it
                // with the same ManageStaffMode ordering.
                intent.putExtra("manage_staff_mode", ContactInterface.ManageStaffMode.ADD_STAFF.ordinal());
                intent.putExtra("org_id", orgId);
                // The department extra is added only when both the node and its department exist;
                // otherwise the intent carries just the mode and org id.
                if (node != null) {
                    OrgDeptObject parentDept = node.deptObject;
                    if (parentDept != null) {
                        intent.putExtra("dept_object", (Serializable) parentDept);
                    }
                }
                return intent;
            }
        });
    }


    @Override
    public void navigatorEditorDept(Activity activity, final OrgNodeItemObject node) {
        // A null node opens nothing, but a node with a null deptObject still opens the edit route
        // with a null extra.
        if (node == null) {
            return;
        }
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to("https://qr.app.example/org/edit_dept.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtra("dept_object", (Serializable) node.deptObject);
                return intent;
            }
        });
    }

    @Override
    public void navigatorToNextDept(Activity activity, OrgNodeItemObject node) {
        if (node != null) {
            OrgDeptObject deptObject = node.deptObject;
            if (deptObject != null) {
                // No page is opened here; the intent goes only to receivers registered with this
                // app's LocalBroadcastManager for this action.
                Intent intent = new Intent("com.workapp.add.new.fragment");

                intent.putExtra("node", node);

                // The org id comes from the department itself, not from a caller parameter.
                intent.putExtra("display_enterprise_oid", deptObject.orgId);

                LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
            }
        }
    }

    @Override
    public void navigatorToUserProfile(Activity activity, OrgNodeItemObject node) {
        if (node != null) {
            final OrgEmployeeObject employee = node.employeeObject;
            // Only nodes holding an employee open a profile; department-only nodes do nothing.
            if (employee != null) {
                ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to("https://qr.app.example/user/profile.html", new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        // The org id, user id and staff id together identify the employee to the
                        // profile route.
                        intent.putExtra("org_id", employee.orgId);
                        intent.putExtra("user_id", employee.uid);
                        intent.putExtra("staff_id", employee.orgStaffId);
                        //按照组织架构标记一下来源
                        intent.putExtra("fr_source", FriendRequestObject.FriendRequestSource.ORG_CONTACT.getValue());
                        return intent;
                    }
                });
            }
        }
    }

    /**
     * Differs from the three-argument overload by adding the title only when it is non-empty and
     * by always putting the node itself.
     */
    @Override
    public void navigatorAddEmployee(Activity activity, final OrgNodeItemObject node, final long orgId, final String orgTitleName) {
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(activity).to("https://qr.app.example/contact/manage_staff.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtra("manage_staff_mode", ContactInterface.ManageStaffMode.ADD_STAFF.ordinal());
                intent.putExtra("org_id", orgId);
                if (!TextUtils.isEmpty(orgTitleName)) {
                    intent.putExtra("key_org_title_name", orgTitleName);
                }
                // The node is put even when it is null, so the receiver may get a null "node"
                // extra alongside the department.
                intent.putExtra("node", node);
                if (node != null) {
                    OrgDeptObject parentDept = node.deptObject;
                    if (parentDept != null) {
                        intent.putExtra("dept_object", (Serializable) parentDept);
                    }
                }
                return intent;
            }
        });
    }
}
