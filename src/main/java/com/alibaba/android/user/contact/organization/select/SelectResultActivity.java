/*
 * Shows the departments and users picked so far, lets the user remove the removable ones, and
 * broadcasts what is left when the screen closes. initIntent reads the choose mode, the selected
 * and requested lists, and the starting count. populateList turns these into SelectModel rows:
 * selected items can be removed and requested items are locked. Departments that arrived without a
 * name go to fetchDeptInfo, which appends them to the end of the list. Each removal reaches
 * removeListener, which lowers selectCount, updates the title, and drops the item from
 * selectedDepts or selectedUsers; the sure button, the back key and the home button all end in
 * submitResult.
 */
package com.alibaba.android.user.contact.organization.select;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.idl.OrgDeptModel;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.ResHelper;
import com.alibaba.android.dingtalkbase.utils.ThrottleClickListener;
import com.alibaba.android.dingtalkbase.widgets.StActionBarMenuTextView;
import com.alibaba.android.dingtalkbase.widgets.views.MotionTrackListView;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.api.impl.ContactAPIImpl;
import com.alibaba.android.user.contact.ShareDataSource;
import com.alibaba.android.user.contact.organization.selectedkit.RemoveClickListener;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectResultActivity extends UserBaseActivity {
    private static transient IpChange $ipChange;
    private final int mode = 1;

    private MotionTrackListView listView;
    private LinearLayout emptyView;
    private View sureView;

    private SelectAdapter adapter;
    private ArrayList<OrgDeptObject> requestSelectDepts;
    /**
     * Only the two selected lists are edited on removal and sent back by submitResult; the
     * requested lists are shown but never changed.
     */
    private ArrayList<OrgDeptObject> selectedDepts;
    private ArrayList<UserIdentityObject> requestSelectUsers;
    private ArrayList<UserIdentityObject> selectedUsers;


    /**
     * IDL models of departments that came in with an empty name, queued by addDepts for one fetch
     * in fetchDeptInfo.
     */
    private List<OrgDeptModel> pendingDeptModels = new ArrayList<>();

    /**
     * Keeps, by deptId, the isClick flag of each queued department, so the fetched copy gets the
     * same removable or locked state.
     */
    private Map<Long, Boolean> deptClickStates = new HashMap<>();

    /**
     * Rows in display order: selected departments, requested departments, selected users,
     * requested users, then any fetched departments appended later.
     */
    private List<SelectModel> models = new ArrayList<>();

    /**
     * Count shown in the title; it starts from the intent and is lowered on each removal.
     */
    private int selectCount;
    /**
     * Mode 5 means only departments are chosen: rows show no member count and each removed
     * department counts as one.
     */
    private int chooseMode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "58529")) {
            change.ipc$dispatch("58529", new Object[]{this, savedInstanceState});
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_select_contact);
        // initIntent must run first, because chooseMode and the lists it reads feed setJustDept
        // and populateList below.
        initIntent();
        emptyView = (LinearLayout) findViewById(R.id.ll_empty_view);
        TypefaceManager.setTextViewDefaultFont((TextView) findViewById(R.id.tv_empty_no_content));
        listView = (MotionTrackListView) findViewById(R.id.list_view);
        listView.setDividerHeight(0);
        adapter = new SelectAdapter(this);
        adapter.setJustDept(5 == chooseMode);

        adapter.setRemoveListener(removeListener);
        listView.setAdapter(adapter);
        populateList();
        // sureView is built here so it exists when onCreateOptionsMenu attaches it as the action
        // view.
        initSureView();
        updateTitle(selectCount);
    }

    private void initIntent() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "58526")) {
            change.ipc$dispatch("58526", new Object[]{this});
            return;
        }
        Intent intent = getIntent();
        chooseMode = intent.getIntExtra("choose_mode", 0);
        // A user list left in ShareDataSource under selectUserListResult takes precedence over the
        // intent extra; getAndRemove also clears it, so it is read only once.
        if (ShareDataSource.containsKey("selectUserListResult")) {
            try {
                selectedUsers = (ArrayList<UserIdentityObject>) ShareDataSource.getAndRemove("selectUserListResult");
            } catch (Exception ex) {
                UserTraceUtil.traceContact("SelectResultActivity", "ShareDataSource.getAndRemove failed!");
                selectedUsers = null;
            }
        } else {
            selectedUsers = intent.getParcelableArrayListExtra("key_selected_user_list");
        }
        requestSelectUsers = intent.getParcelableArrayListExtra("key_request_select_user_list");

        selectedDepts = intent.getParcelableArrayListExtra("key_selected_dept_list");
        requestSelectDepts = intent.getParcelableArrayListExtra("key_request_select_dept_list");
        // Defaults to 0 when the caller passes no count.
        selectCount = intent.getIntExtra("intent_key_select_count",0);
    }

    private void populateList() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "58516")) {
            change.ipc$dispatch("58516", new Object[]{this});
            return;
        }
        // The order of these calls sets the row order. Selected lists go in with isClick true so
        // their rows can be removed; requested lists go in with false so they stay locked.
        addDepts(selectedDepts, true);
        addDepts(requestSelectDepts, false);
        addUsers(selectedUsers, true);
        addUsers(requestSelectUsers, false);
        adapter.setList(models);
        // Runs after setList so the named rows show at once while unnamed departments load.
        fetchDeptInfo();
    }

    private void fetchDeptInfo() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "58517")) {
            change.ipc$dispatch("58517", new Object[]{this});
            return;
        }
        // Nothing is requested when every department already had a name.
        if (pendingDeptModels.isEmpty()) {
            return;
        }
        ContactAPIImpl.getInstance().getDeptInfoList(pendingDeptModels, DoraemonTools.getEventButler().newCallback(new ApiEventListener<List<OrgDeptObject>>() {
            private static transient IpChange $ipChange;

            // Errors and progress are ignored, so departments that fail to load never appear.
            @Override
            public void onException(String svrErrorCode, String reason) {
                IpChange change = $ipChange;
                if(AndroidInstantRuntime.support(change, "58460")) {
                    change.ipc$dispatch("58460", new Object[]{this, svrErrorCode, reason});
                }
            }

            @Override
            public void onProgress(Object svrContext, int progress) {
                IpChange change = $ipChange;
                if(AndroidInstantRuntime.support(change, "58462")) {
                    change.ipc$dispatch("58462", new Object[]{this, svrContext, Integer.valueOf(progress)});
                }
            }

            @Override
            public void onDataReceived(List<OrgDeptObject> data) {
                IpChange change = $ipChange;
                if (AndroidInstantRuntime.support(change, "58452")) {
                    change.ipc$dispatch("58452", new Object[]{this, data});
                    return;
                }

                // Departments still lacking a name are skipped again. Each one kept is appended
                // after all existing rows with the isClick stored under its deptId, and the list
                // is set again so the adapter redraws.
                if (data != null && !data.isEmpty()) {
                    for (OrgDeptObject dept : data) {
                        if (dept == null || TextUtils.isEmpty(dept.deptName)) {
                            continue;
                        }
                        models.add(new SelectModel(dept, deptClickStates.get(dept.deptId)));
                    }
                    adapter.setList(models);
                }
            }
        }, ApiEventListener.class, this));
    }

    private void addDepts(List<OrgDeptObject> depts, boolean isClick) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "58519")) {
            change.ipc$dispatch("58519", new Object[]{this, depts, Boolean.valueOf(isClick)});
            return;
        }

        if (depts != null && !depts.isEmpty()) {
            for (OrgDeptObject dept : depts) {
                if (dept == null) {
                    continue;
                }
                if (TextUtils.isEmpty(dept.deptName)) {
                    // departments without a name are loaded later in fetchDeptInfo
                    pendingDeptModels.add(dept.toIDLModel());
                    // The flag is saved by deptId because the fetched object replaces this one and
                    // needs the same isClick.
                    deptClickStates.put(dept.deptId, isClick);
                    continue;
                }
                models.add(new SelectModel(dept, isClick));
            }
        }
    }

    private void addUsers(List<UserIdentityObject> users, boolean isClick) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "58521")) {
            change.ipc$dispatch("58521", new Object[]{this, users, Boolean.valueOf(isClick)});
            return;
        }

        // A null or empty list adds nothing.
        if (users != null && !users.isEmpty()) {
            for (UserIdentityObject user : users) {
                models.add(new SelectModel(user, isClick));
            }
        }
    }

    private void initSureView() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "58524")) {
            change.ipc$dispatch("58524", new Object[]{this});
            return;
        }
        sureView = StActionBarMenuTextView.create(this, R.string.sure, new ThrottleClickListener() {
            private static transient IpChange $ipChange;

            @Override
            public void onSafeClick(View v) {
                IpChange change = $ipChange;
                if(AndroidInstantRuntime.support(change, "58488")) {
                    change.ipc$dispatch("58488", new Object[]{this, v});
                    return;
                }

                submitResult();
            }
        });
    }

    @Override
    public void onBackPressed() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "58528")) {
            change.ipc$dispatch("58528", new Object[]{this});
            return;
        }
        // super is not called; submitResult sends the result and finishes the activity itself.
        submitResult();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "58531")) {
            return (Boolean) change.ipc$dispatch("58531", new Object[]{this, menu});
        }
        // Item id 1 uses sureView as its action view and is always shown in the action bar.
        MenuItem action = menu.add(0, 1, 0, R.string.sure);
        action.setActionView(sureView);
        action.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "58534")) {
            return (Boolean) change.ipc$dispatch("58534", new Object[]{this, item});
        }

        // Only the home button is handled here, returning true after submitting; other items go to
        // the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                submitResult();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private final RemoveClickListener removeListener = new RemoveClickListener() {
        private static transient IpChange $ipChange;

        @Override
        public void remove(SelectModel select) {
            IpChange change = $ipChange;
            if(AndroidInstantRuntime.support(change, "58478")) {
                change.ipc$dispatch("58478", new Object[]{this, select});
                return;
            }

            // In mode 5 only department rows count, one each. Otherwise a department lowers the
            // count by its memberCount and a user by one, so removing a 12-member department from
            // a count of 15 leaves 3.
            if (chooseMode == 5) {
                if(null != select.orgDeptObject) {
                    selectCount--;
                    updateTitle(selectCount);
                    removeDept(select.orgDeptObject);
                }
            } else {
                if (null != select.orgDeptObject) {
                    selectCount -= select.orgDeptObject.memberCount;
                    updateTitle(selectCount);
                    removeDept(select.orgDeptObject);
                } else if (null != select.userObject) {
                    selectCount--;
                    updateTitle(selectCount);
                    removeUser(select.userObject);
                }
            }
            // The adapter has already dropped the row, so isEmpty reflects the list after this
            // removal.
            if(adapter.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }
        }
    };

    private void removeDept(OrgDeptObject orgDeptObject) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "58536")) {
            change.ipc$dispatch("58536", new Object[]{this, orgDeptObject});
            return;
        }

        // Matches by deptId and removes only the first match; returning right after the remove
        // stops the loop from going on over the changed list.
        if(null != selectedDepts && !selectedDepts.isEmpty()) {
            for(OrgDeptObject orgDept : selectedDepts) {
                if(orgDept.deptId == orgDeptObject.deptId) {
                    selectedDepts.remove(orgDept);
                    return;
                }
            }
        }
    }

    private void removeUser(UserIdentityObject userObject) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "58537")) {
            change.ipc$dispatch("58537", new Object[]{this, userObject});
            return;
        }

        // Works like removeDept, matching by uid.
        if (null != selectedUsers && !selectedUsers.isEmpty()) {
            for (UserIdentityObject user : selectedUsers) {
                if (user.uid == userObject.uid) {
                    selectedUsers.remove(user);
                    return;
                }
            }
        }
    }

    private void submitResult() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "58540")) {
            change.ipc$dispatch("58540", new Object[]{this});
            return;
        }
        // The result goes out as a local broadcast carrying the selected lists as edited here,
        // plus the caller's activity_identify extra passed through unchanged.
        Intent intent = new Intent("action_select_contact_result");
        intent.putExtra("key_selected_user_list", selectedUsers);
        intent.putExtra("key_selected_dept_list", selectedDepts);
        intent.putExtra("activity_identify", getIntent().getStringExtra("activity_identify"));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }
    private void updateTitle(int count) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "58543")) {
            change.ipc$dispatch("58543", new Object[]{this, Integer.valueOf(count)});
            return;
        }
        // The count is inserted as text into the st_contact_select_some_count string.
        setTitle(ResHelper.getString(R.string.st_contact_select_some_count, String.valueOf(count)));
        hideToolbarDivide();
    }
}
