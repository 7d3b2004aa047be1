/*
 * Shows the outcome of adding a staff member and offers two ways on. readIntentExtras copies the
 * context extras forwarded by the reason screen and reads the check-switch flag into waitConfirm,
 * which initView uses to pick the confirmed or waiting layout. The continue button opens the
 * manage-staff page in add mode for the same org and department; the other button and the back key
 * open the org member management page. Both routes go through the NAVIGATOR artifact with
 * FLAG_ACTIVITY_CLEAR_TOP and then finish this screen.
 */
package com.alibaba.android.user.contact.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.UserConstants;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;

import java.io.Serializable;

public class ContactAddUserReasonResultActivity extends UserBaseActivity implements View.OnClickListener {

    private ImageView confirmIcon;

    private ImageView waitIcon;

    private TextView mainStatus;

    private TextView waitSubStatus1;

    private TextView waitSubStatus2;

    private Button continueAddButton;

    private Button knowButton;

    /**
     * False by default, so a missing flag or missing intent shows the confirmed layout.
     */
    private boolean waitConfirm = false;

    private String activityIdentify;

    private long userId;
    private long orgId;
    private String userName;
    private String orgName;
    private String orgTitleName;
    private String userMobile;

    /** 列表中的位置 */
    private int listViewPosition;

    /**
     * Stored only to complete the copied extras; navigateToAddStaff always sends ADD_STAFF
     * instead.
     */
    private int manageStaffMode = ContactInterface.ManageStaffMode.EDIT_STAFF.ordinal();
    private OrgDeptObject deptObject;
    private OrgNodeItemObject node;

    private void initView() {
        confirmIcon = (ImageView) findViewById(R.id.iv_confirm);
        waitIcon = (ImageView) findViewById(R.id.iv_wait);
        mainStatus = (TextView) findViewById(R.id.tv_main_status);
        waitSubStatus1 = (TextView) findViewById(R.id.tv_wait_sub_status1);
        waitSubStatus2 = (TextView) findViewById(R.id.tv_wait_sub_status2);
        continueAddButton = (Button) findViewById(R.id.btn_continue_add);
        knowButton = (Button) findViewById(R.id.btn_i_know);
        TypefaceManager.setTextViewDefaultFont(waitSubStatus1);
        TypefaceManager.setTextViewDefaultFont(waitSubStatus2);
        TypefaceManager.setTextViewDefaultFont(continueAddButton);
        TypefaceManager.setTextViewDefaultFont(knowButton);

        // True shows the wait icon and both sub-status lines; false shows the confirm icon and
        // hides them.
        if (waitConfirm) {
            confirmIcon.setVisibility(View.GONE);
            waitIcon.setVisibility(View.VISIBLE);
            mainStatus.setText(getString(R.string.st_contact_add_user_result_wait));
            waitSubStatus1.setVisibility(View.VISIBLE);
            waitSubStatus2.setVisibility(View.VISIBLE);
        } else {
            confirmIcon.setVisibility(View.VISIBLE);
            waitIcon.setVisibility(View.GONE);
            mainStatus.setText(getString(R.string.st_contact_add_user_result_confirm));
            waitSubStatus1.setVisibility(View.GONE);
            waitSubStatus2.setVisibility(View.GONE);
        }

        // Both buttons share this activity's onClick, which dispatches by view id.
        continueAddButton.setOnClickListener(this);
        knowButton.setOnClickListener(this);
    }

    /**
     * Reads the same keys the reason screen writes; with no intent all fields, including
     * waitConfirm, keep their defaults.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        activityIdentify = intent.getStringExtra("activity_identify");
        userId = intent.getLongExtra("user_id", 0);
        orgId = intent.getLongExtra("org_id", 0);
        userName = intent.getStringExtra("user_name");
        orgName = intent.getStringExtra("org_name");
        orgTitleName = intent.getStringExtra("key_org_title_name");
        userMobile = intent.getStringExtra("user_mobile");
        listViewPosition = intent.getIntExtra("list_view_position", -1);

        manageStaffMode = intent.getIntExtra("manage_staff_mode",
                ContactInterface.ManageStaffMode.EDIT_STAFF.ordinal());
        deptObject = (OrgDeptObject) intent.getSerializableExtra("dept_object");
        node = (OrgNodeItemObject) intent.getSerializableExtra("node");

        waitConfirm = intent.getBooleanExtra(UserConstants.INTENT_KEY_IF_CHECK_INVITED_SWITCH, false);
    }

    /**
     * Rewrites the navigator's intent: user name and mobile are blanked so the next form starts
     * empty, the mode is forced to ADD_STAFF, and node is not forwarded. This screen finishes
     * right after the navigation call.
     */
    private void navigateToAddStaff() {
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(this).to("https://qr.dingtalk.com/contact/manage_staff.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtra("activity_identify", activityIdentify);
                intent.putExtra("user_id", userId);
                intent.putExtra("org_id", orgId);
                intent.putExtra("user_name", "");
                intent.putExtra("org_name", orgName);
                intent.putExtra("key_org_title_name", orgTitleName);
                intent.putExtra("user_mobile", "");
                intent.putExtra("list_view_position", listViewPosition);

                intent.putExtra("manage_staff_mode", ContactInterface.ManageStaffMode.ADD_STAFF.ordinal());
                intent.putExtra("dept_object", (Serializable) deptObject);

                // setFlags replaces any flags already on the intent; CLEAR_TOP removes activities
                // above an existing instance of the target in the task.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                return intent;
            }
        });

        finish();
    }

    /**
     * Sends only orgId as display_enterprise_oid, the node and a localized title; the other
     * context extras are dropped.
     */
    private void navigateToManagerOrgMember() {
        Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
        navigator.from(this).to("https://qr.dingtalk.com/manager_org_member.html", new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtra("display_enterprise_oid", orgId);
                intent.putExtra("node", node);
                intent.putExtra("title", getString(R.string.st_contact_manager_subset));

                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                return intent;
            }
        });

        finish();
    }

    /**
     * Clicks from any other view are ignored.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_continue_add) {
            navigateToAddStaff();
        } else if (v.getId() == R.id.btn_i_know) {
            navigateToManagerOrgMember();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user_reason_result);
        // Empty title and no up arrow on this screen.
        setTitle("");
        if (mActionBar != null) {
            mActionBar.setDisplayHomeAsUpEnabled(false);
        }

        readIntentExtras();
        initView();
    }

    /**
     * Back is consumed and sent to the member management page instead of returning to the reason
     * screen; other keys keep default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (KeyEvent.KEYCODE_BACK == keyCode) {
            navigateToManagerOrgMember();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
}
