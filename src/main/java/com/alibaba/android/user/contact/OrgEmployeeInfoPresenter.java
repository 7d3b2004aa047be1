/*
 * Builds the grouped contact-list model for the current user's organizations and relays org-change
 * broadcasts to a callback. The constructor reads the filter gray switch and registers a local
 * broadcast receiver. That receiver forwards two actions to the callback set through setCallback;
 * broadcasts that arrive before a callback is set are dropped. parseOrgComposites turns each
 * organization into an OrganizationGroup with child cells. destroy unregisters the receiver and
 * clears the activity, so parsing must happen before destroy, because the parent-department title
 * is read from that activity.
 */
package com.alibaba.android.user.contact;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.user.R;
import com.alibaba.android.user.contact.homepage.Component;
import com.alibaba.android.user.contact.homepage.Composite;
import com.alibaba.android.user.contact.homepage.DepartmentItem;
import com.alibaba.android.user.contact.homepage.OrganizationGroup;
import com.alibaba.android.user.contact.utils.XuexiContactUtils;
import com.alibaba.android.user.utils.OrgNodeItemUtils;
import com.alibaba.android.user.utils.UserTraceUtil;

import java.util.ArrayList;
import java.util.List;

public class OrgEmployeeInfoPresenter implements OrgEmployeeInfoContract.Presenter{

    private static final String TAG = "OrgEmployeeInfoPresenter";


    /**
     * Created and registered in the constructor; set back to null by destroy, so a second destroy
     * call does nothing.
     */
    private BroadcastReceiver receiver;

    /**
     * 来自首页Fragment
     */
    public static final int FROM_FLAG_HOME_FRAGMENT = 1;

    /**
     * 其他企业展示
     */
    public static final int FROM_FLAG_OTHER_ENTERPRISE = 2;

    /**
     * 常用联系人展示
     */
    public static final int FROM_FLAG_COMMON_CONTACT = 3;

    /**
     * Optional; while it is null, broadcasts are ignored and no organization is excluded during
     * parsing.
     */
    private OrgEmployeeInfoContract.OrgInfoParseCallback callback;

    /*  是否需要过滤xuexi组织（灰度开关）*/
    private boolean ccpFilterEnabled = false;

    /*  外部可强制关闭过滤*/
    private boolean forceFilterEnabled = true;

    /**
     * Only FROM_FLAG_COMMON_CONTACT changes behaviour; every other value, including the default 0,
     * gets the same "my org" label.
     */
    private int fromFlag = 0;



    private Activity activity;
    public OrgEmployeeInfoPresenter(int fromFlag ,Activity activity){
        // The gray switch defaults to true when the dictionary has no entry, so filtering is on
        // unless it is configured off.
        ccpFilterEnabled = AguaEntry.getInstance().getDictValue("cs_gray_function", "customize_contact_ccp_filter_enable", Boolean.TRUE).booleanValue();
        this.fromFlag = fromFlag;
        this.activity = activity;
        registerReceiver();
    }


    // 是否需要过滤掉xuexi组织

    private boolean isFilterActive() {
        // Filtering applies only when both the gray switch and the external switch are true;
        // either one can turn it off.
        return ccpFilterEnabled && forceFilterEnabled;
    }

    private void registerReceiver(){
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if(null == callback){
                    return;
                }
                String action = intent.getAction();
                // 企业组织成员数据变化
                if ("com.workapp.org_employee_change".equals(action)) {
                    callback.notifyOrgEmployeeChanged();
                }
                // 组织数据同步
                else if ("com.workapp.org.sync".equals(action)) {
                    callback.notifyOrgSyncDataChanged();
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.workapp.org_employee_change");
        filter.addAction("com.workapp.org.sync");
        // Uses the application-context instance so that destroy can unregister from the same
        // manager; only in-process broadcasts are received.
        LocalBroadcastManager mng = LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication());
        mng.registerReceiver(receiver, filter);
    }


    @Override
    public void destroy() {
        if (receiver != null) {
            LocalBroadcastManager mng = LocalBroadcastManager.getInstance(DingtalkBase.getInstance().getApplication());
            mng.unregisterReceiver(receiver);
            receiver = null;
        }
        activity = null;
    }

    @Override
    public List<Composite> parseOrgComposites() {
        UserProfileExtensionObject userObject = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
        List<Composite> resultList = new ArrayList<>();
        UserTraceUtil.traceHomeContact(TAG, "parseOrgComposites");
        // When the user profile is missing or the filtered organization list is null or empty, the
        // else branch returns an empty list instead of null.
        if (null != userObject && null != XuexiContactUtils.filterXuexiOrgs(userObject.orgEmployees, isFilterActive()) &&
                !XuexiContactUtils.filterXuexiOrgs(userObject.orgEmployees, isFilterActive()).isEmpty()) {
            UserTraceUtil.traceHomeContact(TAG, "org size:%d", XuexiContactUtils.filterXuexiOrgs(userObject.orgEmployees, isFilterActive()).size());
            for (OrgEmployeeExtensionObject orgObject : XuexiContactUtils.filterXuexiOrgs(userObject.orgEmployees, isFilterActive())) {
                if (null == orgObject) {
                    UserTraceUtil.traceHomeContact(TAG, "orgObject is null");
                    continue;
                }
                // Lets the host drop a whole organization; in that case no group or cells are
                // created for it.
                if (null != callback && callback.shouldFilterOut(orgObject)) {
                    continue;
                }
                Composite orgComposite = new OrganizationGroup(orgObject);
                resultList.add(orgComposite);

                // create "按组织结构" cell
                Component cell = new DepartmentItem(orgObject, null);
                // 非常用联系人入口时使用 “我的组织”
                if ( fromFlag == FROM_FLAG_COMMON_CONTACT){
                    cell.setName(DingtalkBase.getInstance().getApplication().getString(R.string.dt_contact_picker_byOrgRelation));
                }else{
                    cell.setName(DingtalkBase.getInstance().getApplication().getString(R.string.home_contact_my_org));
                }
                cell.setIconInfo(Component.IconInfo.ORG);
                orgComposite.addChild(cell);

                // create dept cells
                if (null != orgObject.nodeItemObjectList && orgObject.nodeItemObjectList.size() > 0) {
                    // The type of the first node decides how the whole list is read. With DEPT,
                    // each node becomes its own cell. With EMPLOYEE, nodes are paired by index
                    // with deptList. Nodes of any other type add no regular cells.
                    OrgNodeItemObject.NodeType nodeType = orgObject.nodeItemObjectList.get(0).nodeType;
                    if (nodeType == OrgNodeItemObject.NodeType.DEPT) {
                        // Fill in data
                        for (OrgNodeItemObject nodeObject : orgObject.nodeItemObjectList) {
                            // Xuexi parent and child nodes are skipped here because the later loop
                            // adds them with their own icons and flags.
                            if ( null != nodeObject && !OrgNodeItemUtils.isXueXiParentNodeItem(nodeObject)
                                    // 过滤xuexi子组织
                                    && !OrgNodeItemUtils.isChildXueXiOrganization(nodeObject)) {
                                cell = new DepartmentItem(orgObject, nodeObject);
                                cell.setIconInfo(Component.IconInfo.DEPT);
                                orgComposite.addChild(cell);
                                UserTraceUtil.traceHomeContact(TAG, "dept cell");
                            }
                        }
                    } else if (nodeType == OrgNodeItemObject.NodeType.EMPLOYEE) {
                        // Pairing by index needs equal lengths. For example, 3 depts and 2 nodes
                        // add no employee cells at all, while 2 and 2 add up to two cells. Entries
                        // with an empty deptName are skipped.
                        if (null != orgObject.deptList && orgObject.deptList.size() == orgObject.nodeItemObjectList.size()) {
                            for (int i = 0; i < orgObject.deptList.size(); i++) {
                                OrgDeptObject deptObject = orgObject.deptList.get(i);
                                OrgNodeItemObject nodeObject = orgObject.nodeItemObjectList.get(i);
                                if (null != deptObject && null != nodeObject &&
                                        !TextUtils.isEmpty(deptObject.deptName)) {
                                    cell = new DepartmentItem(orgObject, nodeObject, deptObject.deptName);
                                    cell.setIconInfo(Component.IconInfo.EMPLOYEE);
                                    orgComposite.addChild(cell);
                                    UserTraceUtil.traceHomeContact(TAG, "alibaba dept cell");
                                }
                            }
                        }
                    }
                }

                // 为xuexi上级部门与子组织创建部门 cell
                if (null != orgObject.nodeItemObjectList && orgObject.nodeItemObjectList.size() > 0) {
                    // Runs whatever the first node's type is, so Xuexi parent and child cells
                    // always come after the regular department or employee cells of the same
                    // group.
                    for (OrgNodeItemObject nodeObject : orgObject.nodeItemObjectList) {
                        if ( null != nodeObject &&
                                (OrgNodeItemUtils.isXueXiParentNodeItem(nodeObject) ||
                                        OrgNodeItemUtils.isChildXueXiOrganization(nodeObject))
                        ) {
                            DepartmentItem dept = new DepartmentItem(orgObject, nodeObject);
                            dept.setIconInfo(Component.IconInfo.DEPT);

                            if (OrgNodeItemUtils.isXueXiParentNodeItem(nodeObject)) {
                                dept.setIconInfo(Component.IconInfo.PARENT_DEPT);
                            } else if (OrgNodeItemUtils.isChildXueXiOrganization(nodeObject)){
                                dept.setIconInfo(Component.IconInfo.CHILDREN_ORG);
                            }

                            if (OrgNodeItemUtils.isXueXiParentNodeItem(nodeObject)) {
                                // Parent nodes get a fixed title from the activity. Child
                                // organizations keep the name that DepartmentItem builds from the
                                // node.
                                dept.setName(activity.getString(R.string.dt_contact_parent_dept_title));
                            }

                            // xuexi上级部门与子组织不属于当前组织
                            if (OrgNodeItemUtils.isXueXiParentNodeItem(nodeObject) ||
                                    OrgNodeItemUtils.isChildXueXiOrganization(nodeObject)) {
                                // Marks the cell as lying outside the current organization, so it
                                // is not treated as one of its departments.
                                dept.setDeptOfCurrentOrg(false);
                            }

                            orgComposite.addChild(dept);
                            UserTraceUtil.traceHomeContact(TAG, "parent party dept cell");
                        }
                    }
                }
            }
            return resultList;
        } else {
            UserTraceUtil.traceHomeContact(TAG, "User or orgEmployees is null or empty");
            return resultList;
        }
    }


    public void setCallback(OrgEmployeeInfoContract.OrgInfoParseCallback callback) {
        this.callback = callback;
    }

    @Override
    public void pause() {
    }

    @Override
    public void resume() {
    }

    /**
     * Passing false turns off Xuexi filtering for later parseOrgComposites calls, whatever the
     * gray switch says.
     */
    public void setForceFilterEnable(boolean enable) {
        this.forceFilterEnabled = enable;
    }


}
