/*
 * Shows the users and departments picked so far in a contact-choose request, lets the user remove
 * rows or add more people, and sends the final selection as a local broadcast when confirmed.
 * onCreate reads a SelectedContactsRequest from the intent and keeps both the request and a
 * builder over it. It computes the title count, wires the add button and the list adapter,
 * registers a local broadcast receiver, and calls refreshList. refreshList rebuilds the rows from
 * the request's selected departments and users, and fetches departments that lack a name
 * asynchronously while the confirm item is disabled. The receiver merges results from the pages
 * the add button opens into the request and calls refreshList again, and onDestroy unregisters it.
 */
package com.alibaba.android.user.contact.organization.selectedkit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.ContactChooseRequest;
import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.SelectedContactsRequest;
import com.alibaba.android.dingtalk.userbase.idl.OrgDeptModel;
import com.alibaba.android.dingtalk.userbase.idl.OrganizationModel;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptNodeObject;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgMemberObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.widgets.views.MotionTrackListView;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.contact.organization.select.SelectModel;
import com.alibaba.android.user.model.OrgAttachObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import java.util.ArrayList;
import java.util.List;

import unnamed.CallbackFactory;
import unnamed.DataCallback;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.Logger2;
import unnamed.OnContactRemovedListener;
import unnamed.OrgDataLoader;
import unnamed.OrgUtils;
import unnamed.ResourceIds4;
import unnamed.StaffIdHelper;
import unnamed.StringUtils2;

public class SelectedContactsActivity extends UserBaseActivity {

    /**
     * Log tag for the error logs written on the add-from-local-contacts path.
     */
    private final String TAG = "SelectedContactsActivity";

    /**
     * Of these constants only MODE_MULTI is compared in this class: it shows the add button, and
     * any other mode hides it. The mode is also handed to the adapter.
     */
    private final int MODE_NONE = 0;
    private final int MODE_SINGLE = 1;
    private final int MODE_MULTI = 2;
    private final int MODE_DEPT = 1;

    /**
     * Stays MODE_MULTI when the intent carries no SelectedContactsRequest.
     */
    private int mode = MODE_MULTI;

    private MotionTrackListView listView;
    SelectedContactsAdapter adapter;
    /**
     * After the receiver sets lists through requestBuilder, this field is reassigned to
     * requestBuilder.request so later reads see the new lists.
     */
    ContactChooseRequest contactChooseRequest;
    ContactChooseRequest.Builder requestBuilder;

    /**
     * Rows given to the adapter. Each refreshList call clears and rebuilds them: departments
     * first, with fetched departments inserted at the front, then users.
     */
    List<SelectModel> selectModels = new ArrayList<>();
    /**
     * Number shown in the default title, set in onCreate and lowered by the remove listener. For
     * example, 3 users plus one department with memberCount 10 gives 13, or 4 when the choose mode
     * is 5, where a department counts as one.
     */
    private int selectedCount = 0;

    /**
     * Read by onCreateOptionsMenu. It is cleared while a department fetch is pending and set again
     * on success or failure, and each change is followed by supportInvalidateOptionsMenu so the
     * menu is rebuilt with the new state.
     */
    boolean confirmEnabled = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout.activity_selected_contacts);

        // The request arrives as a Serializable extra. If it is absent, contactChooseRequest stays
        // null here and an empty request from a new builder is used below.
        SelectedContactsRequest selectedContactsRequest = (SelectedContactsRequest) getIntent().getSerializableExtra("intent_key_contact_choose_request");
        if (selectedContactsRequest != null) {
            contactChooseRequest = selectedContactsRequest.getContactChooseRequest();
            mode = selectedContactsRequest.getMode();
        }

        // From here on both contactChooseRequest and requestBuilder are set, which later code
        // relies on when it dereferences them without checks.
        if (contactChooseRequest == null) {
            requestBuilder = new ContactChooseRequest.Builder();
            contactChooseRequest = requestBuilder.request;
        } else {
            requestBuilder = contactChooseRequest.builder();
        }
        // set title
        if (TextUtils.isEmpty(contactChooseRequest.getTitle())) {
            if (contactChooseRequest.getSelectedUserList() != null) {
                selectedCount = contactChooseRequest.getSelectedUserList().size();
            }
            if (contactChooseRequest.getSelectedDeptList() != null) {
                for (OrgDeptObject deptObject : contactChooseRequest.getSelectedDeptList()) {
                    if (deptObject != null) {
                        // In choose mode 5 each non-null department adds 1; in other modes it adds
                        // its memberCount.
                        selectedCount += contactChooseRequest.getChooseMode() == 5 ? 1 : deptObject.memberCount;
                    }
                }
            }
        }
        updateTitle();

        View addView = findViewById(ResourceIds4.id.ic_add);
        if (mode == MODE_MULTI) {
            addView.setVisibility(View.VISIBLE);
            addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final int chooseMode = contactChooseRequest.getChooseMode();

                    // Org managers get a three-option dialog unless the choose mode is 5 or 6;
                    // everyone else goes straight to the contact page with the current request.
                    if (OrgUtils.isOrgManager(contactChooseRequest.getDisplayOid()) && chooseMode != 5 && chooseMode != 6) {
                        DialogHelper.Builder builder = new DialogHelper.Builder(SelectedContactsActivity.this);
                        builder.setTitle(ResourceIds4.string.choose_add_people_dlg_title);
                        builder.setItems(ResourceIds4.array.selected_contacts_choose_add_people_mode_items, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // Option 0 reopens the contact page. Option 1 opens a local
                                // contact picker. Option 2 opens the staff-add page. Results from
                                // options 1 and 2 come back through broadcastReceiver.
                                if (which == 0){
                                    openContactPage();
                                } else if (which == 1) {
                                    ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                                            .from(SelectedContactsActivity.this)
                                            .to("https://qr.example/org_contact.html", new IntentRewriter() {
                                                @Override
                                                public Intent onIntentRewrite(Intent intent) {
                                                    intent.putExtra("choose_mode", 0);
                                                    // Identify string built from this instance's
                                                    // hashCode. The receiver rebuilds the same string,
                                                    // so only results meant for this activity take the
                                                    // local-contacts path.
                                                    intent.putExtra("activity_identify", StringUtils2.concat("f_identify_select_add_from_local_contacts", String.valueOf(SelectedContactsActivity.this.hashCode())));
                                                    intent.putExtra("fragment_key", "LocalContactFragment");
                                                    return intent;
                                                }
                                            });
                                } else if (which == 2) {
                                    ((Navigator) Doraemon.getArtifact("NAVIGATOR"))
                                            .from(SelectedContactsActivity.this)
                                            .to("https://qr.example/contact/manage_staff.html", new IntentRewriter() {
                                                @Override
                                                public Intent onIntentRewrite(Intent intent) {
                                                    // The enum is sent as its ordinal int.
                                                    intent.putExtra("manage_staff_mode", ContactInterface.ManageStaffMode.ADD_STAFF.ordinal());
                                                    intent.putExtra("org_id", contactChooseRequest.getDisplayOid());
                                                    // Fixed identify string that the receiver matches on
                                                    // the employee-add action.
                                                    intent.putExtra("activity_identify", "SelectedContactsAddStaff");
                                                    return intent;
                                                }
                                            });
                                }
                            }
                        });
                        builder.show();
                    } else {
                        openContactPage();
                    }
                }
            });
        } else {
            addView.setVisibility(View.GONE);
        }

        listView = (MotionTrackListView) findViewById(ResourceIds4.id.list_view);
        listView.setDividerHeight(0);
        // The mode is passed to the adapter, which reports row removals back through
        // itemRemoveListener.
        adapter = new SelectedContactsAdapter(SelectedContactsActivity.this, mode);
        if (contactChooseRequest != null) {
            // Copies the request's delete-confirmation flag, title and description to the adapter.
            adapter.confirmDelete = contactChooseRequest.hasDeleteNeedConfirm();
            adapter.title = contactChooseRequest.deleteConfirmTitle();
            adapter.message = contactChooseRequest.deleteConfirmDesc();
        }
        // Keeps the request's lists and selectedCount in step with rows removed in the adapter.
        adapter.removeListener = itemRemoveListener;
        listView.setAdapter(adapter);

        // The first action carries picks from contact pages, the second a newly added employee.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.workapp.choose.people.from.contact");
        intentFilter.addAction("com.workapp.org.employee.add");
        // Registered with LocalBroadcastHelper, so only in-process local broadcasts arrive;
        // onDestroy unregisters it.
        LocalBroadcastHelper.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);

        refreshList();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the id handled in onOptionsItemSelected. Its enabled state follows
        // confirmEnabled, so the item is disabled while a department fetch is pending.
        MenuItem menuItem = menu.add(Menu.NONE, 1, Menu.NONE, ResourceIds4.string.sure);
        menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menuItem.setEnabled(confirmEnabled);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                // Sends the request's current user and department lists, identify flag and source
                // type in the result action, then closes the page.
                Intent intent = new Intent("action_selected_contacts_result");
                intent.putExtra("choose_user_identities", contactChooseRequest.getSelectedUserList());
                intent.putExtra("choose_department_array", contactChooseRequest.getSelectedDeptList());
                intent.putExtra("activity_identify", contactChooseRequest.getIdentifyFlag());
                intent.putExtra("org_request_from_source_type", contactChooseRequest.getFromSource());
                LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);

                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Closes without sending the result broadcast.
        finish();
    }

    @Override
    protected void onDestroy() {
        if (broadcastReceiver != null) {
            LocalBroadcastHelper.getInstance(this).unregisterReceiver(broadcastReceiver);
        }
        super.onDestroy();
    }

    /**
     * Passes the whole current request so the contact page starts from the current selection. Its
     * result returns on the choose-people action and is handled in the receiver's identify-flag
     * branch.
     */
    final void openContactPage() {
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(SelectedContactsActivity.this).to("https://qr.example/org_contact.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtra("intent_key_contact_choose_request", contactChooseRequest);
                return intent;
            }
        });
    }

    private void updateTitle() {
        // A title set on the request always wins. Otherwise, for example, a count of 4 in choose
        // mode 5 fills the department hint string with "4", and other modes use the user title
        // format with the int count.
        if (TextUtils.isEmpty(contactChooseRequest.getTitle())) {
            if (contactChooseRequest.getChooseMode() == 5) {
                setTitle(String.format(getString(ResourceIds4.string.dt_choose_kit_dept_hint), String.valueOf(selectedCount)));
            } else {
                setTitle(String.format(getString(ResourceIds4.string.contact_select_user_title), selectedCount));
            }
        } else {
            setTitle(contactChooseRequest.getTitle());
        }
    }

    final void refreshList() {
        selectModels.clear();
        List<OrgDeptObject> deptObjectList = contactChooseRequest.getSelectedDeptList();
        // Named departments become rows at once. Departments with an empty name are collected as
        // IDL models and fetched before they can be shown.
        if (deptObjectList != null && !deptObjectList.isEmpty()) {
            final List<OrgDeptModel> requestIdlList = new ArrayList<>();
            // Holds the named departments. After a successful fetch the fetched ones are appended
            // and the whole list becomes the request's selected department list, so nameless
            // entries the fetch does not return are no longer in it.
            final ArrayList<OrgDeptObject> list1 = new ArrayList<>();

            for (OrgDeptObject orgDeptObject : deptObjectList) {
                if (orgDeptObject != null) {
                    if (!TextUtils.isEmpty(orgDeptObject.deptName)) {
                        selectModels.add(new SelectModel(orgDeptObject, true));
                        list1.add(orgDeptObject);
                    } else {
                        requestIdlList.add(orgDeptObject.toIDLModel());
                    }
                }
            }
            if (!requestIdlList.isEmpty()) {
                // Confirming is blocked until the fetch answers, so the broadcast does not carry
                // departments still lacking names.
                confirmEnabled = false;
                supportInvalidateOptionsMenu();
                // The callback is wrapped through the event butler together with this activity
                // before being handed to the loader.
                final DataCallback dataCallback = CallbackFactory.getEventButler().newCallback(new DataCallback() {
                    @Override
                    public void onDataReceived(Object data) {
                        List<OrgDeptObject> list2 = (List<OrgDeptObject>) data;

                        confirmEnabled = true;
                        supportInvalidateOptionsMenu();

                        if (list2 != null && !list2.isEmpty()) {
                            list1.addAll(list2);
                            requestBuilder.setSelectedDeptList(list1);
                            for (OrgDeptObject orgDeptObject1 : list2) {
                                if (orgDeptObject1 != null && !TextUtils.isEmpty(orgDeptObject1.deptName)) {
                                    // Each fetched department is inserted at index 0, so they
                                    // appear above the other rows in reverse order. For example,
                                    // fetched A then B ends up as B, A, followed by the named
                                    // departments and the users.
                                    selectModels.add(0, new SelectModel(orgDeptObject1, true));
                                }
                            }
                            // The synchronous setData at the end of refreshList has already run,
                            // so the adapter is given the list again to show the fetched rows.
                            adapter.setData(selectModels);
                        }
                    }

                    @Override
                    public void onProgress(Object data, int progress) {

                    }

                    @Override
                    public void onException(String code, String reason) {
                        // On failure only the confirm item is re-enabled. The nameless departments
                        // stay out of the rows and the request's list is left unchanged.
                        confirmEnabled = true;
                        supportInvalidateOptionsMenu();
                    }
                }, DataCallback.class, this);
                OrgDataLoader.getInstance().fetchDeptInfo(requestIdlList, dataCallback);
            }
        }

        // Only resolves names in the request dept list and does not touch selectModels.
        resolveDeptNames();

        // Users are appended after all departments that were already named.
        addUserModels(contactChooseRequest.getSelectedUserList(), true);

        // Shows what was available synchronously; the fetch callback above calls setData again
        // when it completes.
        adapter.setData(selectModels);
    }

    private void resolveDeptNames() {
        // Uses the same named/nameless split as refreshList, but for the request's
        // requestDeptList. On success it only rewrites that list through the builder with the
        // named entries followed by the fetched ones.
        final List<OrgDeptObject> requestDeptList = contactChooseRequest.getRequestDeptList();
        if (requestDeptList != null && !requestDeptList.isEmpty()) {
            List<OrgDeptModel> requestIdlList = new ArrayList<>();
            final ArrayList<OrgDeptObject> list1 = new ArrayList<>();

            for (OrgDeptObject orgDeptObject : requestDeptList) {
                if (orgDeptObject != null) {
                    if (!TextUtils.isEmpty(orgDeptObject.deptName)) {
                        list1.add(orgDeptObject);
                    } else {
                        requestIdlList.add(orgDeptObject.toIDLModel());
                    }
                }
            }

            if (!requestIdlList.isEmpty()) {
                confirmEnabled = false;
                supportInvalidateOptionsMenu();
                DataCallback dataCallback = CallbackFactory.getEventButler().newCallback(new DataCallback() {
                    @Override
                    public void onDataReceived(Object data) {
                        List<OrgDeptObject> list2 = (List<OrgDeptObject>) data;

                        confirmEnabled = true;
                        supportInvalidateOptionsMenu();

                        if (list2 != null && !list2.isEmpty()) {
                            list1.addAll(list2);
                            requestBuilder.setRequestDeptList(list1);
                        }
                    }

                    @Override
                    public void onProgress(Object data, int progress) {

                    }

                    @Override
                    public void onException(String code, String reason) {
                        confirmEnabled = true;
                        supportInvalidateOptionsMenu();
                    }
                }, DataCallback.class, this);
                OrgDataLoader.getInstance().fetchDeptInfo(requestIdlList, dataCallback);
            }
        }
    }

    // 添加用户数据
    private void addUserModels(List<UserIdentityObject> userList, boolean isClick) {
        // A null or empty list adds nothing. Each user becomes one row, in list order.
        if (userList != null && !userList.isEmpty()) {
            for (UserIdentityObject model : userList) {
                SelectModel selectModel = new SelectModel(model, true);
                selectModels.add(selectModel);
            }
        }
    }

    /**
     * In choose mode 5 only department rows change anything, and each lowers the count by 1. In
     * other modes a department row subtracts its memberCount (for example, 13 - 10 = 3) and a user
     * row subtracts 1. The first request entry with the same deptId or uid is then removed.
     */
    private OnContactRemovedListener itemRemoveListener = new OnContactRemovedListener() {
        @Override
        public void onContactRemoved(SelectModel selectModel) {
            if (contactChooseRequest.getChooseMode() == 5) {
                if (selectModel.orgDeptObject != null) {
                    selectedCount--;
                    updateTitle();
                    if (contactChooseRequest.getSelectedDeptList() != null && !contactChooseRequest.getSelectedDeptList().isEmpty()) {
                        for (OrgDeptObject deptObject : contactChooseRequest.getSelectedDeptList()) {
                            if (deptObject.deptId == selectModel.orgDeptObject.deptId) {
                                // The loop breaks right after the removal because continuing a
                                // for-each over a modified standard Java list throws
                                // ConcurrentModificationException.
                                contactChooseRequest.getSelectedDeptList().remove(deptObject);
                                break;
                            }
                        }
                    }
                }
                return;
            }
            if (selectModel.orgDeptObject != null) {
                selectedCount -= selectModel.orgDeptObject.memberCount;
                updateTitle();
                if (contactChooseRequest.getSelectedDeptList() != null && !contactChooseRequest.getSelectedDeptList().isEmpty()) {
                    for (OrgDeptObject deptObject : contactChooseRequest.getSelectedDeptList()) {
                        if (deptObject.deptId == selectModel.orgDeptObject.deptId) {
                            contactChooseRequest.getSelectedDeptList().remove(deptObject);
                            break;
                        }
                    }
                }
            } else if (selectModel.userObject != null) {
                selectedCount--;
                updateTitle();
                if (contactChooseRequest.getSelectedUserList() != null && !contactChooseRequest.getSelectedUserList().isEmpty()) {
                    for (UserIdentityObject userObject : contactChooseRequest.getSelectedUserList()) {
                        if (userObject.uid == selectModel.userObject.uid) {
                            contactChooseRequest.getSelectedUserList().remove(userObject);
                            break;
                        }
                    }
                }
            }
        }
    };

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive after the activity is destroyed are ignored.
            if (isDestroyed()) {
                return;
            }

            if ("com.workapp.choose.people.from.contact".equals(intent.getAction())) {
                // Picks from local contacts are not org members yet. They are first added to the
                // org with manageOrg, then their employee info is fetched by uid to set staff ids,
                // and only then merged into the selection.
                if (TextUtils.equals(StringUtils2.concat("f_identify_select_add_from_local_contacts", String.valueOf(SelectedContactsActivity.this.hashCode())), intent.getStringExtra("activity_identify"))) {
                    final ArrayList<UserIdentityObject> identityObjectList = intent.getParcelableArrayListExtra("choose_user_identities");
                    if (identityObjectList != null && identityObjectList.size() > 0) {
                        List<OrgMemberObject> memberList = new ArrayList<>();
                        for (UserIdentityObject user : identityObjectList) {
                            if (user != null) {
                                // Null entries are skipped; each user is wrapped as an
                                // OrgMemberObject.
                                memberList.add(OrgMemberObject.addUserIdentityObject(-1L, false, user));
                            }
                        }
                        if (!memberList.isEmpty()) {
                            List<OrgDeptNodeObject> deptNodeObjects = new ArrayList<>();
                            // All members go into one dept node, and the org is the request's
                            // display org.
                            OrgDeptNodeObject deptNodeObject = new OrgDeptNodeObject();
                            deptNodeObject.members = memberList;
                            deptNodeObject.id = -1;
                            deptNodeObjects.add(deptNodeObject);

                            OrganizationModel organizationModel = new OrganizationModel();
                            organizationModel.orgId = contactChooseRequest.getDisplayOid();

                            DataCallback addCallback = new DataCallback() {
                                @Override
                                public void onDataReceived(Object data) {
                                    // Runs after manageOrg succeeds. It collects the uids of the
                                    // picked users and asks for their employee info in the same
                                    // org.
                                    if (identityObjectList != null && !identityObjectList.isEmpty()) {
                                        List<Long> uidList = new ArrayList<>();
                                        for (UserIdentityObject userIdentity : identityObjectList) {
                                            if (userIdentity != null) {
                                                uidList.add(userIdentity.uid);
                                            }
                                        }

                                        DataCallback dataCallback = CallbackFactory.wrapCallback(new DataCallback() {
                                                    @Override
                                                    public void onDataReceived(Object data) {
                                                        List orgEmployeeModels = (List) data;
                                                        dismissLoadingDialog();
                                                        // A return of zero or less is treated as failure:
                                                        // the user sees a toast, an error is logged, and the
                                                        // selection is left as it was.
                                                        if (StaffIdHelper.setStaffIdForUserIdentityObject(identityObjectList, orgEmployeeModels) <= 0) {
                                                            DisplayUtils.showToast(ResourceIds4.string.dt_user_common_error_data_fetch_failed);
                                                            Logger2.logError(TAG, "add from local contacts and setStaffIdForUserIdentityObject error", new Object[0]);
                                                        } else {
                                                            ArrayList<UserIdentityObject> userIdentityObjects = contactChooseRequest.getSelectedUserList();
                                                            // A missing selected list is replaced with a new one
                                                            // so the picks can be appended; the builder then
                                                            // receives the merged list.
                                                            if (userIdentityObjects == null) {
                                                                userIdentityObjects = new ArrayList<>();
                                                            }
                                                            userIdentityObjects.addAll(identityObjectList);
                                                            requestBuilder.setSelectedUserList(userIdentityObjects);
                                                            refreshList();
                                                        }
                                                    }

                                                    @Override
                                                    public void onProgress(Object data, int progress) {

                                                    }

                                                    @Override
                                                    public void onException(String errorCode, String errorMessage) {
                                                        dismissLoadingDialog();

                                                        DisplayUtils.showToast(ResourceIds4.string.dt_user_common_error_data_fetch_failed);
                                                        Logger2.logError(TAG, StringUtils2.concat("add from local contacts and getOrgEmpInfoByUids failed: errorCode = ", errorCode, "errorMsg = ", errorMessage), new Object[0]);
                                                    }
                                                },
                                                DataCallback.class, SelectedContactsActivity.this);
                                        OrgDataLoader.getInstance().getOrgEmpInfoByUids(contactChooseRequest.getDisplayOid(), uidList, dataCallback);
                                    } else {
                                        // Nothing left to fetch, so only the loading dialog is
                                        // closed.
                                        dismissLoadingDialog();
                                    }
                                }

                                @Override
                                public void onProgress(Object data, int progress) {

                                }

                                @Override
                                public void onException(String errorCode, String errorMessage) {
                                    dismissLoadingDialog();
                                    DisplayUtils.showErrorToast(errorCode, errorMessage);
                                    Logger2.logError(TAG, StringUtils2.concat("addPeople2OrgAndUpdateView and manageOrg failed: errorCode = ", errorCode, " errorMsg = ", errorMessage), new Object[0]);
                                }
                            };
                            // Each outcome of this chain closes the dialog: add failure, nothing
                            // to fetch, and fetch success or failure.
                            showLoadingDialog();
                            OrgAttachObject attachObject = new OrgAttachObject();
                            attachObject.templateId = 0L;
                            final EventButler eventButler = (EventButler) Doraemon.getArtifact("EVENTBUTLER");
                            // Wrapped through the event butler together with this activity, like
                            // the other callbacks here.
                            final DataCallback calllback = eventButler.newCallback(addCallback, DataCallback.class, SelectedContactsActivity.this);
                            OrgDataLoader.getInstance().manageOrg(organizationModel, deptNodeObjects, attachObject, calllback);
                        }
                    }
                } else if (contactChooseRequest.getIdentifyFlag() == null || contactChooseRequest.getIdentifyFlag().equals(intent.getStringExtra("activity_identify"))) {
                    // Taken when the request has no identify flag or the flag matches the
                    // broadcast. Both lists replace the current ones wholesale rather than being
                    // merged.
                    final ArrayList<UserIdentityObject> userList = intent.getExtras().getParcelableArrayList("choose_user_identities");
                    requestBuilder.setSelectedUserList(userList);

                    final ArrayList<OrgDeptObject> deptList = intent.getExtras().getParcelableArrayList("choose_department_array");
                    requestBuilder.setSelectedDeptList(deptList);

                    // Reassigned so later reads of contactChooseRequest see the lists just set on
                    // the builder.
                    contactChooseRequest = requestBuilder.request;

                    refreshList();
                }
            } else if ("com.workapp.org.employee.add".equals(intent.getAction())) {
                // Only results from the staff-add page opened by this activity's dialog carry this
                // identify string.
                if ("SelectedContactsAddStaff".equals(intent.getStringExtra("activity_identify"))) {
                    final OrgEmployeeExtensionObject staff = (OrgEmployeeExtensionObject) intent.getSerializableExtra("employee_info");
                    if (staff != null) {
                        // The new employee is converted to a user identity, appended to the
                        // selected users, and the rows are rebuilt.
                        UserIdentityObject userObject = UserIdentityObject.getUserIdentityObject(staff, null);
                        ArrayList<UserIdentityObject> userIdentityObjects = contactChooseRequest.getSelectedUserList();
                        if (userIdentityObjects == null) {
                            userIdentityObjects = new ArrayList<>();
                        }
                        userIdentityObjects.add(userObject);
                        requestBuilder.setSelectedUserList(userIdentityObjects);
                        contactChooseRequest = requestBuilder.request;
                        refreshList();
                    }
                }
            }
        }
    };
}
