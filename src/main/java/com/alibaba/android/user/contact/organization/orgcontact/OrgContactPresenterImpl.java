/*
 * Drives an organization contact list. It loads pages of org nodes from ContactAPIImpl into the
 * shared modelList, reports each page to an IPresenterListener, and, under
 * ManageOrgMemberActivity, runs batch move and batch delete of department members. List loads go
 * through fetchOrgNodeList or getSearchList, whose callbacks call applyPage; it records
 * pageOffset, totalCount and permissionObject, appends nodes, notifies the listener, then
 * refreshes the action bar title and edit ability. currentNode fixes the department or label on
 * screen and supplies the org and department IDs for batch work. Batch work is a chain of local
 * broadcasts matched by activity identify, and onDestroy unregisters the receiver that handles
 * them.
 */
package com.alibaba.android.user.contact.organization.orgcontact;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.appcompat.app.ActionBar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.FilterObject;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemWrapperObject;
import com.alibaba.android.dingtalk.userbase.model.OrgPermissionObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.user.R;
import com.alibaba.android.user.api.impl.ContactAPIImpl;
import com.alibaba.android.user.contact.organization.base.IPresenter;
import com.alibaba.android.user.contact.organization.base.IPresenterListener;
import com.alibaba.android.user.contact.organization.member.ManageOrgMemberActivity;
import com.alibaba.android.user.contact.organization.member.ManageOrgMemberFragment;
import com.alibaba.android.user.contact.organization.view.UserContactActivity;
import com.alibaba.android.user.utils.OrgNodeItemUtils;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.doraemon.statistics.Statistics;
import com.alibaba.doraemon.trace.Trace;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 组织通讯录的 Pressent 目前承载了两个功能：
 * 1.展示组织架构列表
 * 2.管理员权限Manage app使用，批量移动人员、批量删除人员。
 */
public class OrgContactPresenterImpl implements IPresenter<OrgNodeItemObject> {

    /**
     * Used as the trace tag when a search request fails.
     */
    private static final String className = OrgContactPresenterImpl.class.getCanonicalName();

    private Activity activity;

    private IPresenterListener presenterListener;
    private OrgPermissionObject permissionObject;

    /**
     * 加载更多需要服务端依次滚动分页后续的数据
     */
    private int pageOffset;
    /**
     * Total reported by the last page; together with pageOffset it gives the remaining count that
     * getAllOrgRelationsFromRpc requests in one call.
     */
    private int totalCount;

    /**
     * 保存当前的数据，用于分页加载、批量操作人员所关联上的组织ID
     */
    private OrgNodeItemObject currentNode;
    /**
     * Tags picker requests so that replies can be matched. Under ManageOrgMemberActivity the
     * constructor appends the department ID, so for deptId 42 this becomes the base string plus
     * "_42". The receiver acts only when the returned identify equals this exact value, so replies
     * to a picker opened for another department are ignored.
     */
    private String batchMoveIdentity = "IDENTIFY_CONTACT_MANAGE_ORG_MEMBER_BATCH_MOVE";
    private String batchDeleteIdentity = "IDENTIFY_CONTACT_MANAGE_ORG_MEMBER_BATCH_DELETE";

    private List<OrgNodeItemObject> modelList = new ArrayList<>();
    /**
     * When true, addNodes keeps only DEPT nodes from each page and drops every other node type.
     */
    private boolean filterEmployee = false;
    /**
     * Filled by the first step of a batch move and read by moveEmployees once departments are
     * chosen; batchMoveContacts clears it before each new move.
     */
    private List<UserIdentityObject> selectedIdentities = new ArrayList<>(); // 保存移动的员工

    /**
     * Non-null only while registered; onDestroy unregisters it and sets it back to null.
     */
    private BroadcastReceiver broadcastReceiver;

    /**
     * Normalizes arg into currentNode. A null arg, or a non-label arg without deptObject, becomes
     * a new DEPT node built from arg and orgId. A label arg without labelObject becomes the root
     * label of orgId. Any other arg is used as is.
     */
    public OrgContactPresenterImpl(Activity activity, OrgNodeItemObject arg, long orgId) {
        this.activity = activity;
        if (arg == null || (arg.nodeType != OrgNodeItemObject.NodeType.LABEL
                && arg.deptObject == null)) {
            this.currentNode = new OrgNodeItemObject();
            this.currentNode.deptObject = OrgNodeItemUtils.getDeptObject(arg, orgId);
            this.currentNode.nodeType = OrgNodeItemObject.NodeType.DEPT;
        } else if (arg.nodeType == OrgNodeItemObject.NodeType.LABEL
                && arg.labelObject == null) {
            this.currentNode = OrgNodeItemUtils.createRootLabelObject(orgId);
        } else {
            this.currentNode = arg;
        }
        // Only the manage screen registers the broadcast receiver. This reads
        // currentNode.deptObject.deptId, so that department must be present for this activity
        // type.
        if (this.activity instanceof ManageOrgMemberActivity) {
            batchMoveIdentity = StringUtils.getAppendString(batchMoveIdentity, "_", String.valueOf(currentNode.deptObject.deptId));
            batchDeleteIdentity = StringUtils.getAppendString(batchDeleteIdentity, "_", String.valueOf(currentNode.deptObject.deptId));
            registerReceiver();
        }
    }

    /**
     *  一次请求列表只会是同一个组织的数据
     * @param activity
     * @param node
     * @param nodeString
     * @param nodeType
     * @param orgId
     * @param isFirst
     * @param pageSize
     * @param filter
     */
    private void fetchOrgNodeList(final Activity activity, OrgNodeItemObject node, final String nodeString,
                                  final int nodeType, final long orgId, final boolean isFirst, int pageSize, final FilterObject filter) {
        ApiEventListener listener = new ApiEventListener<OrgNodeItemWrapperObject>() {
            @Override
            public void onException(String errorCode, String errorReason) {
                Trace trace = TraceUtils.getTrace("getOrgNodeList");
                trace.error(new String[]{"getOrgNodeList faild code:" + errorCode + " reason:" + errorReason});
                trace.endTrace();
                AndTools.showErrorToast(errorCode, errorReason);
                if (presenterListener != null) {
                    presenterListener.showError();
                }
            }

            @Override
            public void onProgress(Object data, int progress) {
            }

            @Override
            public void onDataReceived(OrgNodeItemWrapperObject mWrapperObject) {
                // A null result is traced and dropped, so the listener gets neither onSuccess nor
                // showError for this request.
                if (mWrapperObject == null) {
                    UserTraceUtil.traceContact("follower", "getOrgNodeList ret null");
                    return;
                }
                // With isFirst false the list is replaced rather than extended. An EMPLOYEE node
                // passed in is put back first, so it stays at the head ahead of the new page.
                if (!isFirst) {
                    modelList.clear();
                    if (node != null && node.nodeType == OrgNodeItemObject.NodeType.EMPLOYEE) {
                        modelList.add(node);
                    }
                }
                applyPage(mWrapperObject);
            }

        };
        // The listener is wrapped through the EventButler together with the activity; without an
        // activity the raw listener is used.
        if (activity != null) {
            listener = DoraemonTools.getEventButler().newCallback(listener, ApiEventListener.class, activity);
        }
        // 标签类型且没有 key 时使用 "-1"
        String newNodeString = (nodeType == 3 && TextUtils.isEmpty(nodeString)) ? String.valueOf(-1) : nodeString;

        // Type 10 is sent as 0; every other type is sent unchanged.
        int newNodeType = nodeType == 10 ? 0 : nodeType;

        // The new interface takes node.deptObject.deptId and ignores both nodeString and filter.
        // The offset is pageOffset when isFirst is true, which continues after the last page, and
        // 0 otherwise.
        if (OrgNodeItemUtils.useNewInterface(node)) {
            //新接口不需要nodeString
            ContactAPIImpl.getInstance().getCCPOrgNodeList(newNodeType, orgId, node.deptObject.deptId,
                    isFirst ? pageOffset : 0,
                    pageSize,
                    listener);
        } else {
            // The older call needs the key string, with the label default applied, and forwards
            // the filter.
            ContactAPIImpl.getInstance().getOrgNodeList(newNodeString, newNodeType, orgId,
                    isFirst ? pageOffset : 0,
                    pageSize,
                    filter,
                    listener);
        }
    }

    /**
     * 处理分页返回的数据
     *
     * @param mWrapperObject
     */
    private void applyPage(OrgNodeItemWrapperObject mWrapperObject) {
        // Fields are overwritten by each page. For example, offset 30 and size 30 set pageOffset
        // to 60, the start of the next request.
        permissionObject = mWrapperObject.mPermissionObject;
        pageOffset = mWrapperObject.offset + mWrapperObject.size;
        totalCount = mWrapperObject.totalCount;
        addNodes(mWrapperObject.orgNodeItemObjectList);
        if (presenterListener != null) {
            // The listener is notified before the title and edit ability are refreshed, and it
            // sees the page already appended to modelList.
            presenterListener.onSuccess(mWrapperObject.hasMore, mWrapperObject.totalCount);
        }
        updateTitle(mWrapperObject);
        updateDepartmentEditAbility();
    }

    private void updateTitle(OrgNodeItemWrapperObject wrapperObject) {
        // Defaults to the name of the org in the response. Either of the two checks below replaces
        // it with the current department's name, and only the second check guards against null.
        String showText = UserEngine.getInstance().getOrgNameByOrgId(wrapperObject.orgId);
        if (OrgNodeItemUtils.isXueXiParentNodeItem(currentNode)) {
            showText = currentNode.deptObject.deptName;
        }
        // 需求功能：如果当前组织、或者子组织是学习组织，那么就只展示组织名称
        if (currentNode != null && currentNode.deptObject != null && OrgNodeItemUtils.isChildXueXiOrganization(currentNode)) {
            showText = currentNode.deptObject.deptName;
        }
        // The title is set only when the host is a UserContactActivity whose action bar exists.
        if (activity instanceof UserContactActivity) {
            ActionBar mActionBar = ((UserContactActivity) activity).mActionBar;
            if (mActionBar != null) {
                mActionBar.setTitle(showText);
            }
        }
    }

    /**
     * 一次加载剩余的全部节点
     *
     * @param activity
     * @param node
     * @param ccpOrgId
     * @param filter
     */
    public void getAllOrgRelationsFromRpc(Activity activity, OrgNodeItemObject node, final long ccpOrgId, FilterObject filter) {
        // Key and key type come from the node. The org ID is chosen in this order: a non-zero
        // ccpOrgId, then the employee's org, then the department's org, else the user's current
        // org.
        final String nodeString = OrgNodeItemUtils.getKey(node);
        final int nodeType = OrgNodeItemUtils.getKeyType(node);
        long orgId = UserEngine.getInstance().getOrgId();
        if (ccpOrgId != 0) {
            orgId = ccpOrgId;
        } else if (node != null && node.employeeObject != null) {
            orgId = node.employeeObject.orgId;
        } else if (node != null && node.deptObject != null) {
            orgId = node.deptObject.orgId;
        }

        // Requests exactly the rest of the list in one call, appending from pageOffset. For
        // example, totalCount 95 and pageOffset 60 give a page size of 35.
        fetchOrgNodeList(activity, node, nodeString, nodeType, orgId, true, totalCount - pageOffset, filter);
    }

    /**
     * CCP 查看别人的组织架构信息
     *
     * @param activity
     * @param ccpOrgId 哪个組織
     */
    public void getOrgRelationsFromRpc(Activity activity, OrgNodeItemObject node, final long ccpOrgId, final boolean isFirst, FilterObject filter) {
        final String nodeString = OrgNodeItemUtils.getKey(node);
        final int nodeType = OrgNodeItemUtils.getKeyType(node);
        long orgId = UserEngine.getInstance().getOrgId();
        long mOrgId = ccpOrgId;
        if (mOrgId != 0) {
            orgId = ccpOrgId;
        } else if (node != null && node.employeeObject != null) {
            orgId = node.employeeObject.orgId;
        } else if (node != null && node.deptObject != null) {
            orgId = node.deptObject.orgId;
        }

        // Key types 11 and 13 always take the org from node.deptObject, overriding ccpOrgId. For
        // these types, node and its deptObject must be non-null.
        if (nodeType == 11 || nodeType == 13) {
            orgId = node.deptObject.orgId;
        }

        // Pages hold 30 items.
        fetchOrgNodeList(activity, node, nodeString, nodeType, orgId, isFirst, 30, filter);
    }

    /**
     * 按部门 ID 抓取列表信息
     *
     * @param activity
     * @param ids
     * @param orgId
     * @param isFirst
     * @param filter
     */
    public void getOrgRelationsFromDeptId(Activity activity, long ids, final long orgId, final boolean isFirst, FilterObject filter) {
        String idString = String.valueOf(ids);
        // Passes no node, so a refresh puts no employee head back into the list.
        fetchOrgNodeList(activity, null, idString, 0, orgId, isFirst, 30, filter);
    }

    public void getOrgRelationsFromLabelId(Activity activity, long ids, final long orgId, final boolean isFirst, FilterObject filter) {
        String idString = String.valueOf(ids);
        // Key type 3 with a non-empty ID string, so the "-1" default in fetchOrgNodeList does not
        // apply here.
        fetchOrgNodeList(activity, null, idString, 3, orgId, isFirst, 30, filter);
    }

    public OrgPermissionObject getPermissionObject() {
        return permissionObject;
    }

    /**
     * 检索视图的搜索请求
     *
     * @param activity
     * @param searchString
     * @param ccpOrgId
     * @param currentDeptId
     * @param isFirst
     * @param filter
     */
    public void getSearchList(final Activity activity, String searchString, long ccpOrgId, long currentDeptId, final boolean isFirst, FilterObject filter) {
        ApiEventListener listener = new ApiEventListener<OrgNodeItemWrapperObject>() {
            @Override
            public void onException(String errorCode, String errorReason) {
                ((Statistics) Doraemon.getArtifact("STATISTICS")).commitFaultEvent(13501);
                // Search failures are always counted and traced, but the toast and showError
                // happen only when an activity was given.
                UserTraceUtil.traceContact(className, "getSingleSearch faild code:" + errorCode + " reason:" + errorReason);
                if (activity != null) {
                    AndTools.showErrorToast(errorCode, errorReason);
                    if (presenterListener != null) {
                        presenterListener.showError();
                    }
                }
            }

            @Override
            public void onProgress(Object data, int progress) {

            }

            @Override
            public void onDataReceived(OrgNodeItemWrapperObject object) {
                if (object == null) {
                    return;
                }
                // A search refresh clears the list with no head node; otherwise it pages in the
                // same way as fetchOrgNodeList.
                if (!isFirst) {
                    modelList.clear();
                }
                applyPage(object);
            }
        };
        if (activity != null) {
            EventButler eventButler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
            listener = eventButler.newCallback(listener, ApiEventListener.class, activity);
        }
        // Paging follows the same isFirst rule as list loads, with a fixed page size of 30.
        ContactAPIImpl.getInstance().searchList(searchString, ccpOrgId, currentDeptId, isFirst ? pageOffset : 0, 30, filter, listener);
    }

    /**
     * 获取部门列表信息
     *
     * @param deptIds
     */
    public void getDeptInfos(Activity activity, final long orgId, final List<Long> deptIds) {
        ApiEventListener listener = new ApiEventListener<List<OrgDeptObject>>() {

            @Override
            public void onException(String errorCode, String errorReason) {
                Trace trace = TraceUtils.getTrace("getDeptInfos");
                trace.error(new String[]{"getDeptInfos faild code:" + errorCode + " reason:" + errorReason});
                trace.endTrace();
                AndTools.showErrorToast(errorCode, errorReason);
                if (presenterListener != null) {
                    presenterListener.showError();
                }
            }

            @Override
            public void onProgress(Object data, int progress) {

            }

            @Override
            public void onDataReceived(List<OrgDeptObject> mDeptObjects) {
                // A null or empty result leaves modelList and the view untouched and sends no
                // callback.
                if (mDeptObjects != null && mDeptObjects.size() > 0) {
                    // Replaces the whole list with one DEPT node per returned department, in
                    // response order.
                    modelList.clear();
                    for (OrgDeptObject d : mDeptObjects) {
                        OrgNodeItemObject mOrgNodeItemObject = new OrgNodeItemObject();
                        mOrgNodeItemObject.nodeType = OrgNodeItemObject.NodeType.DEPT;
                        mOrgNodeItemObject.deptObject = d;
                        modelList.add(mOrgNodeItemObject);
                    }
                    if (presenterListener != null) {
                        // Reports no further pages, with the list size as the total.
                        presenterListener.onSuccess(false, modelList.size());
                    }
                }
            }
        };
        if (activity != null) {
            EventButler eventButler = DoraemonTools.getEventButler();
            listener = eventButler.newCallback(listener, ApiEventListener.class, activity);
        }
        ContactAPIImpl.getInstance().getDeptInfos(orgId, deptIds, listener);
    }

    /**
     * Appends a page to modelList and returns how many nodes were added. A null or empty page adds
     * nothing and returns 0; when filtering, null and non-DEPT entries are skipped.
     */
    private int addNodes(List<OrgNodeItemObject> mOrgNodeItemObjectList) {
        int count = 0;
        if (mOrgNodeItemObjectList != null && mOrgNodeItemObjectList.size() > 0) {
            if (filterEmployee) {
                for (OrgNodeItemObject node : mOrgNodeItemObjectList) {
                    if (node != null && node.nodeType == OrgNodeItemObject.NodeType.DEPT) {
                        modelList.add(node);
                        count++;
                    }
                }
            } else {
                modelList.addAll(mOrgNodeItemObjectList);
                count = mOrgNodeItemObjectList.size();
            }
        }
        return count;

    }

    public void setIsFilterEmployee(boolean yes) {
        this.filterEmployee = yes;
    }

    @Override
    public void setPresenterListener(IPresenterListener mPresenterListener) {
        this.presenterListener = mPresenterListener;
    }

    @Override
    public List<OrgNodeItemObject> getModelList() {
        return modelList;
    }

    private void registerReceiver() {
        // Handles the replies of both pickers. A member-picker reply either starts the move chain
        // or deletes directly, depending on which identity it carries. A department-picker reply
        // finishes a move only when it carries batchMoveIdentity.
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String identify = intent.getStringExtra("activity_identify");
                if ("com.workapp.choose.people.from.dept".equals(intent.getAction())) {
                    List<UserIdentityObject> identities = intent.getParcelableArrayListExtra("choose_user_identities");
                    // A reply with no chosen members ends the flow here, before any state changes.
                    if (identities == null || identities.isEmpty()) {
                        return;
                    }
                    if (batchMoveIdentity.equals(identify)) {
                        // Selections add to any already held; batchMoveContacts clears them before
                        // each move.
                        selectedIdentities.addAll(identities);
                        chooseDepartments();
                    } else if (batchDeleteIdentity.equals(identify)) {
                        List<UserIdentityObject> list = new ArrayList<>();
                        list.addAll(identities);
                        removeEmployees(list);
                    }
                } else if ("com.workapp.choose.org.department".equals(intent.getAction()) && batchMoveIdentity.equals(identify)) {
                    List<OrgDeptObject> depts = intent.getParcelableArrayListExtra("key_org_selected_depts");
                    moveEmployees(depts);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.workapp.choose.people.from.dept");
        filter.addAction("com.workapp.choose.org.department");
        // Registered against the application context and removed in onDestroy.
        LocalBroadcastManager.getInstance(activity.getApplicationContext()).registerReceiver(broadcastReceiver, filter);

    }

    public void onDestroy() {
        if (broadcastReceiver != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    /**
     * Sends the member move to the server. It clears selectedIdentities when there is no current
     * department or no target department. With no selection it just returns.
     */
    private void moveEmployees(List<OrgDeptObject> depts) {
        if (currentNode == null || currentNode.deptObject == null) {
            selectedIdentities.clear();
            return;
        }
        if (depts == null || depts.isEmpty()) {
            selectedIdentities.clear();
            return;
        }
        if (selectedIdentities == null || selectedIdentities.isEmpty()) {
            return;
        }
        // Moving into the only department the members are already in is a no-op, and the selection
        // is left as is.
        if (depts.size() == 1) {
            OrgDeptObject dept = depts.get(0);
            if (dept != null && dept.deptId == currentNode.deptObject.deptId) {
                return;
            }
        }
        List<Long> staffUids = new ArrayList<>();
        List<String> staffIds = new ArrayList<>();
        // Null identities are skipped, so staffIds and staffUids stay aligned index by index.
        for (UserIdentityObject identity : selectedIdentities) {
            if (identity == null) {
                continue;
            }
            staffIds.add(identity.staffId);
            staffUids.add(identity.uid);
        }

        List<Long> newDeptIds = new ArrayList<>();
        for (OrgDeptObject dept : depts) {
            if (dept == null) {
                continue;
            }
            newDeptIds.add(dept.deptId);
        }
        // The uids are copied into an array now, because selectedIdentities is cleared right after
        // the request and before the success callback runs.
        final Long[] uidArray = new Long[staffUids.size()];
        staffUids.toArray(uidArray);

        ApiEventListener listener = new ApiEventListener<Void>() {
            @Override
            public void onException(String errorCode, String errorReason) {
                AndTools.showErrorToast(errorCode, errorReason);
            }

            @Override
            public void onProgress(Object data, int progress) {

            }

            @Override
            public void onDataReceived(Void mVoid) {
                // On success, other screens are told through a local broadcast which uids changed.
                AndTools.showToast(R.string.dt_contact_dept_member_moved);
                if (activity != null) {
                    // Send broadcast to refresh view.
                    Intent intent = new Intent("com.workapp.org.employee.update");
                    intent.putExtra("uid_list", uidArray);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                }
            }
        };
        if (activity != null) {
            EventButler eventButler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
            listener = eventButler.newCallback(listener, ApiEventListener.class, activity);
        }
        StringBuilder move = new StringBuilder();
        move.append("description: move ");
        for (Long uid : staffUids) {
            move.append(uid).append(" ");
        }
        // The trace records the uids, the source department and the target ID list.
        move.append("from preDept ").append(currentNode.deptObject.deptId).append(" to newDept ").append(newDeptIds);
        TraceUtils.trace("contact_module_log", "dt_contact_move_emp", move.toString());

        // The source is always currentNode's department, and the targets are every non-null chosen
        // department.
        ContactAPIImpl.getInstance().updateEmpDeptMap(currentNode.deptObject.orgId, staffIds, currentNode.deptObject.deptId, newDeptIds, listener);

        // Cleared as soon as the request is sent, whatever its result.
        selectedIdentities.clear();
    }

    /**
     * Removes the given members from currentNode's department. It does nothing when there is no
     * department or no members, and null entries are skipped.
     */
    private void removeEmployees(List<UserIdentityObject> identities) {
        if (currentNode == null || currentNode.deptObject == null) {
            return;
        }
        if (identities == null || identities.isEmpty()) {
            return;
        }
        List<String> staffIds = new ArrayList<String>();
        List<Long> staffUids = new ArrayList<Long>();
        for (UserIdentityObject object : identities) {
            if (object == null) {
                continue;
            }
            staffIds.add(object.staffId);
            staffUids.add(object.uid);
        }
        final Long[] uidArray = new Long[staffUids.size()];
        staffUids.toArray(uidArray);

        ApiEventListener listener = new ApiEventListener<Void>() {
            @Override
            public void onException(String arg0, String arg1) {
                AndTools.showErrorToast(arg0, arg1);
            }

            @Override
            public void onProgress(Object arg0, int arg1) {

            }

            @Override
            public void onDataReceived(Void mVoid) {
                if (activity != null) {
                    // Send broadcast to refresh view.
                    Intent intent = new Intent("com.workapp.org.employee.delete");
                    intent.putExtra("uid_list", uidArray);
                    LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
                }
            }
        };
        if (activity != null) {
            EventButler eventButler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
            listener = eventButler.newCallback(listener, ApiEventListener.class, activity);
        }
        // Builds a trace line listing the removed uids with the department and org IDs.
        StringBuilder description = new StringBuilder();
        description.append("description: delete ");
        for (Long uid : staffUids) {
            description.append(uid).append(" ");
        }
        description.append("from Dept ").append(currentNode.deptObject.deptId).append(" of orgId  ").append(currentNode.deptObject.orgId);
        TraceUtils.trace("contact_module_log", "dt_contact_delete_emp", description.toString());

        // On success, a delete broadcast carries the removed uids so that views can refresh.
        ContactAPIImpl.getInstance().removeEmpDeptMap(currentNode.deptObject.orgId, currentNode.deptObject.deptId, staffIds, listener);
    }

    /**
     * Starts a move. The old selection is cleared first, so members from an earlier move that was
     * cut short are not carried over.
     */
    public void batchMoveContacts() {
        selectedIdentities.clear();
        chooseDeptMembers(batchMoveIdentity, ResHelper.getString(R.string.st_contact_bulk_move_member));
    }

    /**
     * Starts a delete; the receiver passes the chosen members straight to removeEmployees.
     */
    public void batchDeleteContacts() {
        chooseDeptMembers(batchDeleteIdentity, ResHelper.getString(R.string.st_contact_bulk_delete_member));
    }

    private void chooseDeptMembers(final String activityIdentify, final String title) {
        final ArrayList<UserIdentityObject> selectedUsers = new ArrayList<>();
        // The current user is preselected in the member picker only when the department passes
        // isMyPartyXueXiDept and the user is org master. This reads currentNode.deptObject and
        // assumes currentNode is set.
        if (currentNode.deptObject != null && OrgNodeItemUtils.isMyPartyXueXiDept(currentNode) && UserEngine.getInstance().isOrgMaster(currentNode.deptObject.orgId)) {
            selectedUsers.add(UserIdentityObject.getUserIdentityObject(UserEngine.getInstance().getCurrentUserProfileExtentionObject()));
        }
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(activity)
                .to("https://qr.example/org/dept_member.html", new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.putExtra("choose_mode", 0);
                        // At most 1000 members can be picked in one request.
                        intent.putExtra("count_limit", 1000);
                        intent.putExtra("dept_object", (Serializable) currentNode.deptObject);
                        intent.putExtra("title", title);
                        intent.putExtra("activity_identify", activityIdentify);
                        if (!selectedUsers.isEmpty()) {
                            intent.putParcelableArrayListExtra("key_request_select_user_list", selectedUsers);
                        }
                        return intent;
                    }
                });
    }

    /**
     * Opens the department picker for the second step of a move, restricted to the current
     * department's org and tagged with batchMoveIdentity so that its reply reaches moveEmployees.
     */
    private void chooseDepartments() {
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(activity)
                .to("https://qr.example/select_department.html", new IntentRewriter() {
                    @Override
                    public Intent onIntentRewrite(Intent intent) {
                        intent.putExtra("activity_identify",
                                batchMoveIdentity);
                        intent.putExtra("display_enterprise_oid",
                                currentNode.deptObject.orgId);
                        intent.putExtra("choose_mode", 0);
                        intent.putExtra("title",
                                activity.getString(R.string.st_contact_please_select_move_subset));
                        return intent;
                    }
                });
    }

    /**
     * Runs after every page. It passes the canManager flag only to a ManageMemberPresentListener
     * and only once a page has supplied permissions.
     */
    public void updateDepartmentEditAbility() {
        if (permissionObject != null && presenterListener instanceof ManageOrgMemberFragment.ManageMemberPresentListener) {
            ((ManageOrgMemberFragment.ManageMemberPresentListener) presenterListener).departmentEditAbilityUpdated(permissionObject.canManager, true);
        }
    }
}
