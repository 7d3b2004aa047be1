/*
 * Search-result row for a department. It supplies the name with the search keyword highlighted,
 * the manager name as the description and a fixed avatar icon, and a click opens the organization
 * contact chooser at that department. A click first fetches the breadcrumb chain of parent nodes
 * and takes the last node as the one to open. For orgId 21001 it looks the chain up by staff id
 * and also loads user profiles for the employees in that chain before navigating. A loading dialog
 * covers the requests, and each callback branch dismisses it.
 */
package com.alibaba.android.search.model;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.ContactChooseRequest;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.search.SearchUserIconObject;
import com.alibaba.android.search.model.idl.objects.DeptSearchObject;
import com.pnf.dex2jar6;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.DisplayUtils;
import unnamed.KeywordHighlighter;
import unnamed.SearchErrorLogger;

public class DeptModel extends BaseModel {
    /**
     * Search record behind every getter. It may be null: then getName and getDesc return empty
     * strings, onClick does nothing and getId falls back to the base id.
     */
    protected DeptSearchObject mDeptSearchObject;

    /**
     * Builds a model with a null record and an empty keyword, so every getter takes its null
     * fallback.
     */
    public DeptModel() {
        this(null, "");
    }

    public DeptModel(DeptSearchObject deptSearchObject, String keyword) {
        this.mKeyword = keyword;
        this.mDeptSearchObject = deptSearchObject;
        setModelType(BaseModel.ModelType.Dept);
        setChooseMode(2);
    }

    @Override // com.alibaba.android.search.model.BaseModel
    public List<SearchUserIconObject> getAvatar() {
        dex2jar6.check(dex2jar6.isEnabled() ? 1 : 0);
        List<SearchUserIconObject> icons = new ArrayList<>();
        SearchUserIconObject icon = new SearchUserIconObject();
        // Every department row shows this same fixed media id instead of one taken from the search
        // record.
        icon.mediaId = "@lALPBbCc1d3JAoVgYA";
        icons.add(icon);
        return icons;
    }

    @Override // com.alibaba.android.search.model.BaseModel
    public String getName() {
        dex2jar6.check(dex2jar6.isEnabled() ? 1 : 0);
        String dept = "";
        if (this.mDeptSearchObject != null && !TextUtils.isEmpty(this.mDeptSearchObject.deptName)) {
            dept = this.mDeptSearchObject.deptName;
        }
        // A name that already carries <red> markers is returned unchanged, so highlighting is not
        // applied twice. Otherwise KeywordHighlighter marks the keyword inside the name; an empty
        // name is passed through the same way.
        return (dept.contains("<red>") || dept.contains("</red>")) ? dept : KeywordHighlighter.highlight(dept, getKeyword());
    }

    @Override // com.alibaba.android.search.model.BaseModel
    public String getDesc(Context context) {
        dex2jar6.check(dex2jar6.isEnabled() ? 1 : 0);
        // The manager name is the secondary line, and it is an empty string rather than null when
        // absent.
        String manager = "";
        if (this.mDeptSearchObject != null && !TextUtils.isEmpty(this.mDeptSearchObject.managerName)) {
            manager = this.mDeptSearchObject.managerName;
        }
        return manager;
    }

    @Override // com.alibaba.android.search.model.BaseModel
    public void onClick(Activity context, View view) {
        dex2jar6.check(dex2jar6.isEnabled() ? 1 : 0);
        // Nothing happens without a record, a positive orgId and a valid activity.
        if (this.mDeptSearchObject != null && this.mDeptSearchObject.orgId > 0 && DisplayUtils.isActivityValid(context)) {
            int keyType = 0;
            String keyword = "";
            // For orgId 21001 the breadcrumbs are looked up by orgStaffId with key type 2.
            // Otherwise the department id is the key, as a decimal string with key type 0: deptId
            // 305 gives keyword "305". A non-positive deptId leaves the keyword empty.
            if (this.mDeptSearchObject.orgId == 21001) {
                keyword = this.mDeptSearchObject.orgStaffId;
                keyType = 2;
            } else if (this.mDeptSearchObject.deptId > 0) {
                keyword = String.valueOf(this.mDeptSearchObject.deptId);
            }
            // With no lookup key, deptId -1 opens the organization with no current node; any other
            // case is only logged.
            if (TextUtils.isEmpty(keyword)) {
                if (this.mDeptSearchObject.deptId == -1) {
                    nav2OrgContacts(context, null);
                    return;
                } else {
                    SearchErrorLogger.log("search", "[Dept] empty keyword", new Object[0]);
                    return;
                }
            }
            // Shown before the request; every branch in the callbacks below dismisses it, whether
            // it navigates or fails.
            showLoadingDialog(context);
            DataCallback callback = new DataCallback() {
                public final void onProgress(Object o, int n) {
                }

                public final void onException(String src, String msg) {
                    dex2jar6.check(dex2jar6.isEnabled() ? 1 : 0);
                    SearchErrorLogger.log("search", String.format("Exception getParentNodeList %s %s", src, msg), new Object[0]);
                    DeptModel.this.dismissLoadingDialog(context);
                }

                public final void onDataReceived(Object data) {
                    dex2jar6.check(dex2jar6.isEnabled() ? 1 : 0);
                    List list = (List) data;
                    if (list != null && !list.isEmpty()) {
                        // drop a leading department node from the breadcrumbs
                        if (list.get(0) != null && ((OrgNodeItemObject) list.get(0)).nodeType == OrgNodeItemObject.NodeType.DEPT) {
                            list.remove(0);
                        }
                        // Removing that node can leave nothing, as with a one-element list that
                        // holds only the department node.
                        if (list.isEmpty()) {
                            SearchErrorLogger.log("search", "[Dept] empty breadcrumbs after removing", new Object[0]);
                            DeptModel.this.dismissLoadingDialog(context);
                        } else {
                            // The last breadcrumb is the node to open, and it receives the full
                            // chain as its masterNodeList.
                            final OrgNodeItemObject currentNode = (OrgNodeItemObject) list.get(list.size() - 1);
                            if (currentNode == null) {
                                SearchErrorLogger.log("search", "[Dept] null currentNode", new Object[0]);
                                DeptModel.this.dismissLoadingDialog(context);
                            } else {
                                currentNode.masterNodeList = list;
                                if (DeptModel.this.mDeptSearchObject.orgId == 21001) {
                                    // Each node carrying an employee is indexed by uid so that
                                    // fetched profiles can be attached back to it. If two nodes
                                    // share a uid, the later node owns the map entry while uids
                                    // holds the id twice.
                                    final Map<Long, OrgNodeItemObject> nodeMap = new HashMap<>(list.size());
                                    List<Long> uids = new ArrayList<>();
                                    for (OrgNodeItemObject node : (List<OrgNodeItemObject>) list) {
                                        if (node != null && node.employeeObject != null) {
                                            nodeMap.put(node.employeeObject.uid, node);
                                            uids.add(Long.valueOf(node.employeeObject.uid));
                                        }
                                    }
                                    if (!uids.isEmpty() && DisplayUtils.isActivityValid(context)) {
                                        DataCallback profileCallback = new DataCallback() {
                                            public final void onDataReceived(Object profileData) {
                                                dex2jar6.check(dex2jar6.isEnabled() ? 1 : 0);
                                                List profiles = (List) profileData;
                                                // The dialog closes before the result is checked, so
                                                // a null profile list leaves the user where they are
                                                // with only a log entry.
                                                DeptModel.this.dismissLoadingDialog(context);
                                                if (profiles != null) {
                                                    for (UserProfileObject profile : (List<UserProfileObject>) profiles) {
                                                        // Profiles whose uid matches no indexed node are
                                                        // ignored.
                                                        if (profile != null && nodeMap.get(profile.uid) != null) {
                                                            nodeMap.get(profile.uid).userProfileObject = profile;
                                                        }
                                                    }
                                                    DeptModel.this.nav2OrgContacts(context, currentNode);
                                                } else {
                                                    SearchErrorLogger.log("search", "[Dept] null userProfileObjects", new Object[0]);
                                                }
                                            }

                                            public final void onProgress(Object o, int n) {
                                            }

                                            public final void onException(String src, String msg) {
                                                dex2jar6.check(dex2jar6.isEnabled() ? 1 : 0);
                                                SearchErrorLogger.log("search", String.format("[Dept]Exception getUserProfileList %s %s", src, msg), new Object[0]);
                                                DeptModel.this.dismissLoadingDialog(context);
                                            }
                                        };
                                        // The profile callback is wrapped with the activity
                                        // through CallbackFactory, as the breadcrumb callback is.
                                        ContactInterface.getInstance().getUserProfiles(uids, CallbackFactory.wrap(profileCallback, DataCallback.class, context));
                                    } else if (uids.isEmpty() && DisplayUtils.isActivityValid(context)) {
                                        // No node carries an employee, so there are no profiles to
                                        // attach and the node opens at once.
                                        DeptModel.this.dismissLoadingDialog(context);
                                        DeptModel.this.nav2OrgContacts(context, currentNode);
                                    } else {
                                        // Reached only when the activity is no longer valid,
                                        // whether or not any uids were found.
                                        SearchErrorLogger.log("search", "[Dept] no uids or invalid activity", new Object[0]);
                                        DeptModel.this.dismissLoadingDialog(context);
                                    }
                                } else {
                                    // Other organizations navigate at once with the last
                                    // breadcrumb node.
                                    DeptModel.this.dismissLoadingDialog(context);
                                    DeptModel.this.nav2OrgContacts(context, currentNode);
                                }
                            }
                        }
                    } else {
                        SearchErrorLogger.log("search", "[Dept] empty breadcrumbs", new Object[0]);
                        DeptModel.this.dismissLoadingDialog(context);
                    }
                }
            };
            // The breadcrumb request passes no starting node.
            ContactInterface.getInstance().getParentNodeList(keyword, keyType, this.mDeptSearchObject.orgId, (OrgNodeItemObject) null, CallbackFactory.wrap(callback, DataCallback.class, context));
        }
    }

    /**
     * Opens the contact chooser titled with the organization name, at deptId and at the given
     * breadcrumb node, with contact management and search turned off. It reads mDeptSearchObject
     * without a null check; onClick calls it only after confirming the record exists.
     */
    final void nav2OrgContacts(Activity context, OrgNodeItemObject nodeItemObject) {
        dex2jar6.check(dex2jar6.isEnabled() ? 1 : 0);
        ContactChooseRequest.Builder builder = new ContactChooseRequest.Builder();
        builder.setTitle(this.mDeptSearchObject.orgName);
        builder.setNodeName(this.mDeptSearchObject.orgName);
        builder.setDisplayOid(this.mDeptSearchObject.orgId);
        builder.setCanManageContact(false);
        builder.setSearchEnabled(false);
        builder.setDepartId(this.mDeptSearchObject.deptId);
        builder.setCurrentNode(nodeItemObject);
        ContactInterface.getInstance().openContactChoose(context, builder.request);
    }

    @Override // com.alibaba.android.search.model.BaseModel
    public String getId() {
        dex2jar6.check(dex2jar6.isEnabled() ? 1 : 0);
        // Department id as a string, so 305 gives "305"; without a record the base model's id is
        // used.
        return this.mDeptSearchObject != null ? String.valueOf(this.mDeptSearchObject.deptId) : super.getId();
    }

    /**
     * Only a DingtalkBaseActivity shows the dialog; for any other activity both dialog helpers do
     * nothing.
     */
    private void showLoadingDialog(Activity activity) {
        if (activity instanceof DingtalkBaseActivity) {
            ((DingtalkBaseActivity) activity).showLoadingDialog();
        }
    }

    final void dismissLoadingDialog(Activity activity) {
        if (activity instanceof DingtalkBaseActivity) {
            ((DingtalkBaseActivity) activity).dismissLoadingDialog();
        }
    }
}
