/*
 * onCreate reads the intent extras, then builds the views from them. The save action runs
 * submitStaff with a callback that closes the page only on success. The delete row, shown only
 * when editing, returns the member unchanged with its own result code. The name field is the only
 * input read on this page; the job position arrives from the caller and is passed through.
 */
package com.alibaba.android.user.contact.orgcreation.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Selection;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.model.OrgMemberObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.SelfThrottleClickListener;
import com.alibaba.android.dingtalkbase.widgets.StActionBarMenuTextView;
import com.alibaba.android.dingtalkbase.widgets.views.ClearableEditText;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.model.PositionData;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.android.user.utils.ViewUtil;

import java.util.ArrayList;

import unnamed.LocalBroadcastHelper;

/**
 * Edits one staff member's name and job position and hands the result back through setResult; a
 * new one (none passed in) goes back by broadcast. It can also return the member for deletion.
 */
public class CreateOrgAddStaffActivity extends UserBaseActivity implements View.OnClickListener {

    /**
     * Differs from RESULT_OK (-1), so the caller can tell a deletion from an edit; both results
     * carry the member under the same extra key.
     */
    public static final int RESULT_CODE_STAFF_DELETED = 1000;//删除成员的result code

    /**
     * Null means a new staff member is being added; non-null means an existing one is edited. This
     * choice sets whether the delete row appears and which branch submitStaff takes.
     */
    private OrgMemberObject staffMember;
    private ClearableEditText nameEditText;
    /**
     * May be null. It is broadcast as-is for a new member and only overwrites job fields when
     * present.
     */
    private PositionData jobPosition;
    /**
     * Passed back unchanged in the broadcast for a new member.
     */
    private String activityIdentify;
    private ArrayList<UserIdentityObject> chosenIdentities;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_create_org_add_staff);
        // Must run before initView, which reads staffMember to choose the delete row's visibility
        // and to prefill the name.
        initIntent();
        initView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Because the item has an action view, the save press goes to that view's listener instead
        // of onOptionsItemSelected.
        MenuItem item = menu.add(0, 1, 0, R.string.save);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        item.setActionView(StActionBarMenuTextView.create(this, R.string.save, new SelfThrottleClickListener() {
            @Override
            public void onSafeClick(View v) {
                submitStaff(new ChangesSavedCallback() {
                    @Override
                    public void onChangesSaved(boolean isSuccess) {
                        // On a blank name the toast shows and the page stays open for correction.
                        if (isSuccess) {
                            finish();
                        }
                    }
                });
            }
        }));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onClick(View view) {
        // Edits are applied only in submitStaff, so a delete returns the member as it was passed
        // in.
        if (view.getId() == R.id.ll_delete_staff) {
            Intent intent = new Intent();
            intent.putExtra("intent_key_org_member_object", staffMember);
            setResult(RESULT_CODE_STAFF_DELETED, intent);
            finish();
        }
    }

    private void initIntent() {
        activityIdentify = getIntent().getStringExtra("activity_identify");
        jobPosition = (PositionData) getIntent().getSerializableExtra("intent_key_job_position_code");
        staffMember = (OrgMemberObject) getIntent().getSerializableExtra("intent_key_org_member_object");
        chosenIdentities = getIntent().getExtras().getParcelableArrayList("choose_user_identities");
    }

    private void initView() {
        mActionBar.setTitle(getIntent().getStringExtra("title"));

        View deleteStaffView = findViewById(R.id.ll_delete_staff);
        deleteStaffView.setVisibility(staffMember == null ? View.GONE : View.VISIBLE);
        deleteStaffView.setOnClickListener(this);

        nameEditText = (ClearableEditText) findViewById(R.id.et_staff_name);
        ViewUtil.fixClearableEditTextIcon(nameEditText);
        if (staffMember != null) {
            nameEditText.setText(staffMember.name);
            // Puts the cursor after the prefilled name so typing appends to it.
            Selection.setSelection(nameEditText.getText(), nameEditText.getText().length());
        }
    }

    private void submitStaff(ChangesSavedCallback callback) {
        if (nameEditText.getText() == null) {
            // Returns without calling the callback, so the page stays open.
            return;
        }
        // Trimming makes a whitespace-only name blank: "  " becomes "", which records a trace with
        // type 9, shows the toast and reports failure.
        String name = nameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            UserTraceUtil.clickStatistics("org_create_normal_error_click", "type=%d", Integer.valueOf(9));
            AndTools.showToast(getString(R.string.add_staff_blank_toast, getString(R.string.user_profile_name)));

            callback.onChangesSaved(false);
            return;
        }

        // Without a member passed in (manual entry), the name goes back as a new identity by the
        // choose-people broadcast, which the opening page listens for.
        if (staffMember == null) {
            UserIdentityObject identity = new UserIdentityObject();
            identity.displayName = name;
            ArrayList<UserIdentityObject> identities = new ArrayList<>();
            identities.add(identity);
            Intent intent = new Intent("com.workapp.choose.people.from.contact");
            intent.putExtra("activity_identify", activityIdentify);
            intent.putParcelableArrayListExtra("choose_user_identities", identities);
            intent.putExtra("intent_key_job_position_code", jobPosition);
            LocalBroadcastHelper.getInstance(this).sendBroadcast(intent);
            callback.onChangesSaved(true);
            return;
        }
        // A member that was passed in is updated. The name is always replaced. Job fields change
        // only when a position was supplied; with no position, jobDesc and jobName keep their old
        // values.
        if (staffMember != null) {
            staffMember.name = name;
            if (jobPosition != null) {
                staffMember.jobDesc = jobPosition.code;
                staffMember.jobName = jobPosition.name;
                staffMember.isCustomJobPosition = jobPosition.custom;
            }

            Intent intent = new Intent();
            intent.putExtra("intent_key_org_member_object", staffMember);
            // The same member object that was read from the intent is mutated and returned.
            setResult(RESULT_OK, intent);
            callback.onChangesSaved(true);
        }
    }

    // 保存结果回调
    private interface ChangesSavedCallback {
        /**
         * Called synchronously inside submitStaff: true after the broadcast or setResult, false
         * for a blank name, and not at all when the text is null.
         */
        void onChangesSaved(boolean isSuccess);
    }
}
