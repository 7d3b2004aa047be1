/*
 * Shows and edits who can see an external contact: its follower and the departments and members it
 * is shared with. onCreate reads the employee record from the intent, fills the list through
 * refreshPermissionList, and, when the record is editable, adds an action-bar button whose
 * two-item menu opens the contact chooser. Chooser results come back as a local broadcast to
 * chooseResultReceiver, which builds an edited copy in pendingEmployee and hands it to
 * submitPermissionChange. On success the server's record replaces employee, the list is rebuilt
 * and an update broadcast goes out. The receiver is registered in onCreate and unregistered in
 * onDestroy.
 */
package com.alibaba.android.user.external.manage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject.NodeType;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import java.util.ArrayList;
import java.util.List;

import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.EmployeeUpdateService;
import unnamed.LocalBroadcastHelper;
import unnamed.ResourceIds4;

public class PermissionManageActivity extends UserBaseActivity {
    /**
     * Record currently on screen; replaced by the server's reply after each successful update and
     * read by every rebuild of the list.
     */
    OrgEmployeeExtensionObject             employee;
    /**
     * Edited copy of employee that is held only while an update request is running; it is set to
     * null again on both success and error.
     */
    OrgEmployeeExtensionObject             pendingEmployee;
    private PermissionManageAdapter        adapter;
    private Button                         okButton;
    /**
     * Set only when the record is editable; onCreateOptionsMenu adds a menu item only if this is
     * non-null.
     */
    private View                           actionButtonView;
    private ListView                       groupListView;
    private static final String            TAG = PermissionManageActivity.class.getName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            // The cast is needed because getSerializableExtra returns Serializable; a missing
            // extra leaves employee null and sends onCreate to the finish branch.
            employee = (OrgEmployeeExtensionObject) getIntent().getSerializableExtra("employee_info");
            
        }
        // Without a permission object the screen closes at once, so the receiver is never
        // registered and localBroadcaster stays null.
        if (employee != null && employee.permission!=null) {
            setContentView(ResourceIds4.layout.activity_external_contact_permission);
            actionBar.setTitle(ResourceIds4.string.dt_external_contact_permission_title);

            groupListView = (ListView) findViewById(ResourceIds4.id.group_list);
            adapter = new PermissionManageAdapter(this);
            groupListView.setAdapter(adapter);
            
            // When canEdit is false no button is built, so the screen is read-only.
            if (employee != null && employee.permission!=null && employee.permission.canEdit) {
                actionButtonView = LayoutInflater.from(this).inflate(ResourceIds4.layout.actbar_button, null);
                okButton = (Button) actionButtonView.findViewById(ResourceIds4.id.btn_ok);
                okButton.setText(ResourceIds4.string.dt_external_contact_permission_setting);
                okButton.setOnClickListener(new View.OnClickListener(){

                    @Override
                    public void onClick(View v) {
                        DialogHelper.Builder builder = new DialogHelper.Builder(PermissionManageActivity.this);
                        builder.setItems(ResourceIds4.array.external_permission_menu, new DialogInterface.OnClickListener(){
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // which is the position in the external_permission_menu array: 0
                                // picks the follower with choose_mode 1, and 1 picks the share
                                // targets with choose_mode 0.
                                if (which == 0) {
                                    ArrayList<UserIdentityObject> selectedMembers = new ArrayList<UserIdentityObject>();
                                    if (employee.follower!=null) {
                                        // Preselects the current follower so the chooser opens
                                        // with it already selected.
                                        UserIdentityObject identity = UserIdentityObject.getUserIdentityObject(employee.follower, null);
                                        selectedMembers.add(identity);
                                    }
                                    openContactChooser(IDENTIFY_EXTERNAL_PERM_UPDATE_FOLLOWER, 1, selectedMembers, null);
                                } else if (which == 1) {
                                    ArrayList<UserIdentityObject> selectedMembers = new ArrayList<UserIdentityObject>();
                                    ArrayList<OrgDeptObject> selectedDeps = new ArrayList<OrgDeptObject>();
                                    if (employee.permission!=null && employee.permission.permits!=null) {
                                        // Splits the existing permits into departments and members
                                        // so the chooser opens with the current share list
                                        // preselected; department items without a deptObject are
                                        // left out.
                                        for (OrgNodeItemObject item : employee.permission.permits) {
                                            if (item.nodeType==NodeType.DEPT && item.deptObject!=null) {
                                                selectedDeps.add(item.deptObject);
                                            } else if (item.nodeType==NodeType.EMPLOYEE) {
                                                UserIdentityObject identity = UserIdentityObject.getUserIdentityObject(item.employeeObject, null);
                                                selectedMembers.add(identity);
                                            }
                                        }
                                    }
                                    openContactChooser(IDENTIFY_EXTERNAL_PERM_SHARE, 0, selectedMembers, selectedDeps);
                                }
                            }
                        });
                        builder.setCancelable(true);
                        // show() returns the dialog, so tapping outside it also closes it.
                        builder.show().setCanceledOnTouchOutside(true);
                    }});
            }
            // 监听选人结果
            IntentFilter filter = new IntentFilter();
            // The same action string is checked again in onReceive before the result is handled.
            filter.addAction("com.workapp.choose.people.from.contact");
            localBroadcaster = LocalBroadcastHelper.getInstance(this);
            localBroadcaster.registerReceiver(chooseResultReceiver, filter);
            // First fill of the list from the record passed in the intent.
            refreshPermissionList();
        } else {
            Log.e(TAG, "Empty employee object!");
            finish();
        }
    }

    /**
     * Rebuilds adapter.items from this.employee on each call. Example: a follower, permissionType
     * 1, two departments and one member give a follower divider, the follower row, a share
     * divider, two department rows, an empty divider and one member row.
     */
    private void refreshPermissionList() {
        PermissionManageAdapter adapter = this.adapter;
        OrgEmployeeExtensionObject employee = this.employee;
        if (employee != null && employee.permission != null) {
            // manageMode decides whether "add" action rows take the place of missing entries.
            adapter.manageMode = employee.permission.canEdit;
            adapter.items.clear();
            adapter.items.add(adapter.new DividerItem(adapter.activity.getString(ResourceIds4.string.dt_external_contact_permission_follower_desc)));
            if (employee.follower != null) {
                // The final true marks this contact row as the follower; share members below pass
                // false.
                adapter.items.add(adapter.new ContactItem2(employee.follower.uid, employee.follower.orgUserName, employee.follower.orgAvatarMediaId, true));
            } else if (adapter.manageMode) {
                adapter.items.add(adapter.new ActionItem(adapter.activity.getString(ResourceIds4.string.dt_external_contact_permission_add_follower),
                        PermissionManageAdapter.DataType.ActionAddFollower));
            }
            List deptItems = new ArrayList<>();
            List memberItems = new ArrayList<>();
            // Permits are listed only when permissionType is 1; any other type shows no share
            // entries.
            if (employee.permission != null && employee.permission.permissionType == 1 && employee.permission.permits != null) {
                for (OrgNodeItemObject object : employee.permission.permits) {
                    if (object.nodeType == NodeType.DEPT) {
                        if (object.deptObject != null) {
                            deptItems.add(adapter.new DepartmentItem(object.deptObject));
                        }
                        continue;
                    }
                    if (object.nodeType == NodeType.EMPLOYEE) {
                        // Defaults used when the permit has no employee object (uid -1, empty
                        // name) or no profile (empty avatar id).
                        long uid = -1L;
                        String name = "";
                        String avatarMediaId = "";
                        if (object.employeeObject != null) {
                            uid = object.employeeObject.uid;
                            name = object.employeeObject.orgUserName;
                        }
                        if (object.userProfileObject != null) {
                            avatarMediaId = object.userProfileObject.avatarMediaId;
                        }
                        memberItems.add(adapter.new ContactItem2(uid, name, avatarMediaId, false));
                    }
                }
            }
            // With no shares, a read-only screen shows nothing below the follower, while an
            // editable one shows the share header and an "add share" row.
            if (deptItems.isEmpty() && memberItems.isEmpty()) {
                if (adapter.manageMode) {
                    adapter.items.add(adapter.new DividerItem(adapter.activity.getString(ResourceIds4.string.dt_external_contact_permission_share_desc)));
                    adapter.items.add(adapter.new ActionItem(adapter.activity.getString(ResourceIds4.string.dt_external_contact_permission_add_share),
                            PermissionManageAdapter.DataType.ActionAddShare));
                }
            } else {
                adapter.items.add(adapter.new DividerItem(adapter.activity.getString(ResourceIds4.string.dt_external_contact_permission_share_desc)));
                if (!deptItems.isEmpty()) {
                    adapter.items.addAll(deptItems);
                    // 部门与人员之间的空分隔头
                    if (!memberItems.isEmpty()) {
                        // The empty divider appears only when both departments and members exist,
                        // so it always sits between the two groups.
                        adapter.items.add(adapter.new DividerItem(""));
                    }
                }
                adapter.items.addAll(memberItems);
            }
            // Tells the ListView that items changed; the adapter's list is filled in place, not
            // replaced.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * These tags go out in the activity_identify extra and come back in the result broadcast,
     * telling onReceive which chooser request the result answers.
     */
    private static final String IDENTIFY_EXTERNAL_PERM_UPDATE_FOLLOWER ="IDENTIFY_EXTERNAL_PERM_UPDATE_FOLLOWER";
    private static final String IDENTIFY_EXTERNAL_PERM_SHARE = "IDENTIFY_EXTERNAL_PERM_SHARE";
    
    /**
     * Opens the contact chooser page through the navigator; the IntentRewriter adds the extras
     * that set the mode, hide the local, friend and CRM sources, and pass the preselection.
     */
    void openContactChooser(final String from, final int mode, final ArrayList<UserIdentityObject> selectedUsers, final ArrayList<OrgDeptObject> selectedDepts){
        ((Navigator)Doraemon.getArtifact("NAVIGATOR")).from(this).
                to("https://contact.example/org_contact.html", new IntentRewriter() {
                            @Override
                            public Intent onIntentRewrite(Intent intent) {
                                intent.putExtra("choose_mode", mode);
                                intent.putExtra("title", getApplication().getString(ResourceIds4.string.select_contact_title)); //标题栏title
                                intent.putExtra("show_local_contact", false); //显示本地联系人
                                intent.putExtra("show_friends", false); //显示朋友
                                intent.putExtra("show_common_friends", false); //显示常用朋友
                                intent.putExtra("show_crm_customer", false); //显示CRM的客户
                                intent.putExtra("can_choose_current_user", true);
                                intent.putExtra("key_need_change_dept", false);
                                intent.putExtra("activity_identify", from);
                                // The record's orgId is sent both as the organization of the
                                // preselected items and as the organization whose directory is
                                // shown.
                                intent.putExtra("choose_enterprise_oid", employee.orgId); //标识之前选择部门、人员所在的组织
                                intent.putExtra("display_enterprise_oid", employee.orgId); //标识选择页面要显示那个组织的部门通讯录
                                intent.putExtra("hide_org_external", true);
                                // The "seleced" keys are used exactly as spelled here.
                                intent.putExtra("seleced_members", selectedUsers);
                                intent.putExtra("seleced_departments", selectedDepts);
                                return intent;
                            }
                });
    }
    private BroadcastReceiver chooseResultReceiver = new BroadcastReceiver(){
        @Override
        public final void onReceive(Context context, Intent intent) {
            // Results that arrive after the activity has been destroyed are dropped, so no update
            // starts from a dead screen.
            if (isDestroyed()) {
                return ;
            }
            String action = intent.getAction();
            if ("com.workapp.choose.people.from.contact".equals(action)) {
                String tag = intent.getStringExtra("activity_identify");
                // The same user list is read for both tags: the follower case uses only its first
                // entry, and the share case adds every non-null entry.
                List<UserIdentityObject> ids = intent.getExtras().getParcelableArrayList("choose_user_identities");
                if (IDENTIFY_EXTERNAL_PERM_UPDATE_FOLLOWER.equals(tag)) {
                    if (ids!=null && !ids.isEmpty()) {
                        UserIdentityObject selectedObject = ids.get(0);
                        if (selectedObject!=null) {
                            // Submits only when there is no follower yet or the chosen uid differs
                            // from the current one; picking the same person again sends nothing.
                            if (employee.follower==null || selectedObject.uid!=employee.follower.uid) {
                                OrgEmployeeExtensionObject newFollower = new OrgEmployeeExtensionObject();
                                newFollower.uid = selectedObject.uid;
                                newFollower.orgStaffId = selectedObject.staffId;
                                newFollower.orgId = selectedObject.oid;

                                // A round trip through the IDL model gives a separate copy, so
                                // employee keeps its old state until the server confirms the
                                // change.
                                pendingEmployee = OrgEmployeeExtensionObject.fromIDLModel(OrgEmployeeExtensionObject.toIDLModel(employee));
                                pendingEmployee.follower = newFollower;
                                submitPermissionChange();
                            }
                        }
                    }
                } else if (IDENTIFY_EXTERNAL_PERM_SHARE.equals(tag)) {
                    // The chooser's selection replaces the whole permit list: departments come
                    // first, then members, in the order the chooser returned them.
                    List<OrgDeptObject> deps = intent.getExtras().getParcelableArrayList("choose_department_array");
                    pendingEmployee = OrgEmployeeExtensionObject.fromIDLModel(OrgEmployeeExtensionObject.toIDLModel(employee));
                    // A null permit list is replaced by a new empty list, so the loops below can
                    // always add to it.
                    if (pendingEmployee.permission.permits==null) {
                        pendingEmployee.permission.permits = new ArrayList<OrgNodeItemObject>();
                    } else {
                        pendingEmployee.permission.permits.clear();
                    }
                    if (deps!=null) {
                        for (OrgDeptObject dep : deps) {
                            if (dep!=null) {
                                OrgNodeItemObject item = new OrgNodeItemObject();
                                item.nodeType = NodeType.DEPT;
                                item.deptObject = dep;
                                pendingEmployee.permission.permits.add(item);
                            }
                        }
                    }
                    if (ids!=null) {
                        for (UserIdentityObject user : ids) {
                            if (user!=null) {
                                OrgNodeItemObject item = new OrgNodeItemObject();
                                item.nodeType = NodeType.EMPLOYEE;
                                // Each member permit holds only uid, orgId and staff id from the
                                // chooser; names and avatars come from the server's reply.
                                OrgEmployeeObject employeeObject = new OrgEmployeeObject();
                                employeeObject.uid = user.uid;
                                employeeObject.orgId = user.oid;
                                employeeObject.orgStaffId = user.staffId;
                                item.employeeObject = employeeObject;

                                pendingEmployee.permission.permits.add(item);
                            }
                        }
                    }
                    // Submits even when the chooser returned no departments and no users; the
                    // resulting request carries an empty permit list.
                    submitPermissionChange();
                }
            }
        }
    };

    private LocalBroadcastHelper localBroadcaster;

    /**
     * Shows the inflated settings button as an always-visible action view on menu item 1.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (actionButtonView != null) {
            MenuItem btn = menu.add(Menu.NONE, 1, 0, "");
            btn.setActionView(actionButtonView);
            btn.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return super.onCreateOptionsMenu(menu);
    }
    

    /**
     * Sends pendingEmployee to EmployeeUpdateService with a callback that CallbackFactory creates
     * for this activity; a loading dialog stays up until the callback runs.
     */
    void submitPermissionChange() {
        showLoadingDialog();
        EmployeeUpdateService.getInstance().updateEmployeeExtension(pendingEmployee, CallbackFactory.getInstance().newCallback(new DataCallback() {

            @Override
            public void onDataReceived(Object v) {
                dismissLoadingDialog();
                OrgEmployeeExtensionObject employeeExt = (OrgEmployeeExtensionObject) v;
                // The server's reply becomes the new displayed record, so later edits start from
                // the server's state.
                employee = employeeExt;
                pendingEmployee = null;
                if (employee.permission!=null) {
                    // Button visibility follows the canEdit flag in the reply.
                    okButton.setVisibility(employee.permission.canEdit?View.VISIBLE:View.GONE);
                }
                refreshPermissionList();

                // Local broadcast that carries the updated record under "employee_info" for
                // listeners elsewhere in the app.
                Intent intent = new Intent("com.workapp.org.external.update");
                if (employeeExt!=null)
                    intent.putExtra("employee_info", employeeExt);
                LocalBroadcastHelper.getInstance(getApplicationContext()).sendBroadcast(intent);
            }

            @Override
            public void onProgress(Object arg0, int arg1) {
            }

            @Override
            public void onException(String arg0, String arg1) {
                // On error employee is left unchanged and the list is not rebuilt, so the screen
                // still shows the last confirmed state.
                dismissLoadingDialog();
                DisplayUtils.showErrorMessage(arg0, arg1);
                pendingEmployee = null;
            }
        }, DataCallback.class, this));

    }

    @Override
    protected void onDestroy() {
        // localBroadcaster is set only when onCreate got a usable record, so the null check covers
        // the early-finish path.
        if (localBroadcaster != null && chooseResultReceiver != null) {
            localBroadcaster.unregisterReceiver(chooseResultReceiver);
        }

        super.onDestroy();
    }

}
