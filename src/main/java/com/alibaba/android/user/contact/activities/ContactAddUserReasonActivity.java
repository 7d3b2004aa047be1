/*
 * Lets a manager type an invitation reason for a new employee and submit it. onCreate reads the
 * caller's extras (the employee object plus org, user and list-position context), then initView
 * prefills the reason from the current user's name in that org and the org's name. Tapping send
 * copies the text into the employee's remark and calls addEmployee. The callback ignores results
 * once the activity is inactive; otherwise it broadcasts changes and opens the result screen, or
 * for the existing-employee code broadcasts that and finishes. The extras read here are forwarded
 * under the same keys to the result screen, so both classes must agree on key names.
 */
package com.alibaba.android.user.contact.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.OrgApplyObject;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgInfoObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkui.typeface.TypefaceManager;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.UserConstants;
import com.alibaba.android.user.api.impl.ContactAPIImpl;
import com.alibaba.android.user.utils.UserLogUtil;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.eventbus.EventButler;

import java.io.Serializable;

public class ContactAddUserReasonActivity extends UserBaseActivity {
    /**
     * Extra key for the serialized employee to add; readIntentExtras casts it straight to
     * OrgEmployeeExtensionObject, so callers must pass that type.
     */
    public static final String INTENT_EXTRA_ADD_USER_REASON = "addUserReason";

    private TextView tipView;

    /**
     * 推荐理由
     */
    private EditText reasonInput;

    private Button sendButton;
    private ImageView clearIcon;

    /**
     * Employee record to submit; its remark is overwritten with the current reason text before
     * every send.
     */
    private OrgEmployeeExtensionObject employee;
    /**
     * Echoed on the add broadcast only when non-empty, and always forwarded to the result screen.
     */
    private String activityIdentify;

    private long userId;
    private long orgId;
    private String userName;
    private String orgName;
    /**
     * Caller-supplied org name; initView prefers it over the name looked up from the profile by
     * orgId.
     */
    private String orgTitleName;
    /**
     * When non-null, a successful add also broadcasts an org-apply change with PASSED status for
     * this mobile and list position.
     */
    private String userMobile;

    /** 列表中的位置 */
    private int listViewPosition;

    /**
     * Kept as an enum ordinal and defaulting to EDIT_STAFF; it is only passed through to the
     * result screen, never interpreted here.
     */
    private int manageStaffMode = ContactInterface.ManageStaffMode.EDIT_STAFF.ordinal();
    private OrgDeptObject deptObject;
    private OrgNodeItemObject node;

    /**
     * Submits the employee through ContactAPIImpl. The listener is wrapped by the EVENTBUTLER
     * artifact's newCallback with this activity as owner before the call. Each callback first
     * checks AndTools.isActivityActive, so no UI work or navigation happens after the screen is
     * gone; checkSwitch is handed through to both result paths.
     */
    private void addEmployee(final OrgEmployeeExtensionObject employee, final boolean checkSwitch) {
        UserTraceUtil.traceManageStaff("start addEmployee");
        ApiEventListener listener = new ApiEventListener<OrgEmployeeExtensionObject>() {
            @Override
            public void onDataReceived(OrgEmployeeExtensionObject data) {
                if (!AndTools.isActivityActive(ContactAddUserReasonActivity.this)) {
                    TraceUtils.trace("ContactAddUserReasonActivity", "ContactAddUserReasonActivity is disable return");
                    return;
                }
                UserTraceUtil.traceManageStaff("addEmployee succeed");
                handleAddEmployeeResult(data, checkSwitch);
            }

            @Override
            public void onProgress(Object data, int percent) {

            }

            @Override
            public void onException(String errorCode, String errorMessage) {
                if (!AndTools.isActivityActive(ContactAddUserReasonActivity.this)) {
                    TraceUtils.trace("ContactAddUserReasonActivity", "ContactAddUserReasonActivity is disable return");
                    return;
                }
                // 员工已存在
                if ("12051".equals(errorCode)) {
                    notifyEmployeeExisted(employee, checkSwitch);
                } else {
                    AndTools.showErrorToast(errorCode, errorMessage);
                }

                // Traced after either branch, including the existed case where finish has already
                // been called.
                UserTraceUtil.traceManageStaff("addEmployee failed,code=%s,reason=%s", errorCode, errorMessage);
            }
        };

        ApiEventListener callback = ((EventButler) Doraemon.getArtifact("EVENTBUTLER"))
                .newCallback(listener, ApiEventListener.class, this);
        ContactAPIImpl.getInstance().addEmployee(employee, callback);
    }

    /**
     * Sends up to three local broadcasts, then opens the result screen. A null result stops here
     * with no navigation, leaving the user on this page. Example: uid 0 and userMobile null means
     * only the profile-change broadcast fires before navigating.
     */
    private void handleAddEmployeeResult(OrgEmployeeExtensionObject employee, boolean checkSwitch) {
        if (employee == null) {
            UserTraceUtil.traceManageStaff("data is null");
            return;
        }

        // The add broadcast carries the returned employee only when a positive uid came back.
        if (employee.uid > 0) {
            Intent intent = new Intent("com.workapp.org.employee.add");
            intent.putExtra("employee_info", employee);
            if (!TextUtils.isEmpty(activityIdentify)) {
                intent.putExtra("activity_identify", activityIdentify);
            }
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }

        if (userMobile != null) {
            Intent intent = new Intent("com.workapp.org_apply_change");
            intent.putExtra("user_mobile", userMobile);
            intent.putExtra("list_view_position", listViewPosition);
            intent.putExtra("org_apply_status", OrgApplyObject.ApplyStatus.PASSED.status);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        }

        // Sent for every non-null result, whatever the uid or mobile.
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(new Intent("com.workapp.user_profile_change"));

        // A non-empty alertMsg selects the waiting-for-confirmation result screen, otherwise the
        // confirmed one; checkSwitch is not consulted.
        if (!TextUtils.isEmpty(employee.alertMsg)) {
            TraceUtils.trace("invite_user", "checkSwitch and alterMsg is not empty, go to waitConfirm result page");
            navigateToWaitConfirmResult();
        } else {
            TraceUtils.trace("invite_user", "checkSwitch and alterMsg is empty, directly go to success result page");
            navigateToSuccessResult();
        }
    }


    /**
     * Binds the views and fills the reason field. Needs readIntentExtras to have run, since it
     * uses orgId and orgTitleName. The org name comes from orgTitleName, else from the profile by
     * orgId; the inviter name from getOrgUserName. If either is empty the field is cleared;
     * otherwise both fill the invite-tip template and the cursor moves to the end so typing
     * appends.
     */
    private void initView() {
        tipView = (TextView) findViewById(R.id.tv_tip);
        reasonInput = (EditText) findViewById(R.id.et_invited_reason);
        sendButton = (Button) findViewById(R.id.btn_send);
        clearIcon = (ImageView) findViewById(R.id.iv_clear);
        TypefaceManager.setTextViewDefaultFont(reasonInput);
        TypefaceManager.setTextViewDefaultFont(sendButton);
        TypefaceManager.setTextViewDefaultFont(tipView);

        String orgName = this.orgTitleName;
        if (TextUtils.isEmpty(orgName)) {
            orgName = getOrgName(orgId);
        }
        String inviteName = getOrgUserName(orgId);
        if (TextUtils.isEmpty(inviteName) || TextUtils.isEmpty(orgName)) {
            reasonInput.setText("");
            TraceUtils.trace("ContactAddUserReasonActivity", "ContactAddUserReasonActivity query inviteName or orgName is null");
        } else {
            StringBuilder builder = new StringBuilder();
            builder.append(String.format(getString(R.string.st_contact_add_user_reason_invite_tip), inviteName, orgName));
            reasonInput.setText(builder.toString());
            reasonInput.setSelection(builder.toString().length());
        }
        // The literal "100" is substituted into the hint format string.
        String hint = String.format(this.getString(R.string.st_invite_reason_hint), "100");
        reasonInput.setHint(hint);

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty reason shows a toast and sends nothing; whitespace-only text still
                // passes, since isEmpty does not trim.
                if (reasonInput == null || TextUtils.isEmpty(reasonInput.getText().toString())) {
                    AndTools.showToast(
                            ContactAddUserReasonActivity.this.getString(
                                    R.string.st_contact_add_user_result_invite_reason_toast));
                    return;
                }
                // Set on the shared employee object, so a retry after a failed request resends the
                // latest text.
                employee.remark = reasonInput.getText().toString();
                addEmployee(employee, false);

            }
        });

        clearIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing an already empty field is skipped.
                if (reasonInput == null || TextUtils.isEmpty(reasonInput.getText().toString())) {
                    return;
                }
                reasonInput.setText("");
            }
        });
    }

    /**
     * With no intent every field keeps its Java default (employee null, ids 0, listViewPosition 0)
     * and manageStaffMode stays EDIT_STAFF; with an intent a missing position becomes -1.
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        employee = (OrgEmployeeExtensionObject) intent.getSerializableExtra(INTENT_EXTRA_ADD_USER_REASON);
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
        // deptObject and node are not used here, only forwarded to the result screen.
        deptObject = (OrgDeptObject) intent.getSerializableExtra("dept_object");
        node = (OrgNodeItemObject) intent.getSerializableExtra("node");
    }

    /**
     * Forwards every context extra read in readIntentExtras, except the employee itself, with the
     * check-switch flag false so the result screen shows its confirmed layout. This activity is
     * not finished here.
     */
    private void navigateToSuccessResult() {
        Intent intent = new Intent(this, ContactAddUserReasonResultActivity.class);
        intent.putExtra("activity_identify", activityIdentify);
        intent.putExtra("user_id", userId);
        intent.putExtra("org_id", orgId);
        intent.putExtra("user_name", userName);
        intent.putExtra("org_name", orgName);
        intent.putExtra("key_org_title_name", orgTitleName);
        intent.putExtra("user_mobile", userMobile);
        intent.putExtra("list_view_position", listViewPosition);
        intent.putExtra("manage_staff_mode", manageStaffMode);
        intent.putExtra("dept_object", (Serializable) deptObject);
        intent.putExtra("node", node);
        intent.putExtra(UserConstants.INTENT_KEY_IF_CHECK_INVITED_SWITCH, false);
        startActivity(intent);
    }

    /**
     * Identical extras to navigateToSuccessResult but with the flag true, selecting the result
     * screen's waiting layout.
     */
    private void navigateToWaitConfirmResult() {
        Intent intent = new Intent(this, ContactAddUserReasonResultActivity.class);
        intent.putExtra("activity_identify", activityIdentify);
        intent.putExtra("user_id", userId);
        intent.putExtra("org_id", orgId);
        intent.putExtra("user_name", userName);
        intent.putExtra("org_name", orgName);
        intent.putExtra("key_org_title_name", orgTitleName);
        intent.putExtra("user_mobile", userMobile);
        intent.putExtra("list_view_position", listViewPosition);
        intent.putExtra("manage_staff_mode", manageStaffMode);
        intent.putExtra("dept_object", (Serializable) deptObject);
        intent.putExtra("node", node);
        intent.putExtra(UserConstants.INTENT_KEY_IF_CHECK_INVITED_SWITCH, true);
        startActivity(intent);
    }

    /**
     * Extras must be read before initView, which depends on orgId and orgTitleName.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_user_reason);
        setTitle(R.string.st_contact_add_user_reason_title);
        readIntentExtras();
        initView();
    }


    /**
     * Scans the current profile's org entries, skipping null entries and null orgDetail, and takes
     * orgUserName from the first whose orgId matches. If none matches or that name is empty it
     * falls back to the profile nick; with no profile it returns "". Example: orgId 5 with entries
     * for orgs 3 and 5 yields the org-5 entry's name.
     */
    private String getOrgUserName(long orgId) {
        String oranName = "";
        UserProfileExtensionObject profileExtensionObject = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
        if (profileExtensionObject != null) {
            if (profileExtensionObject.orgEmployees != null && profileExtensionObject.orgEmployees.size() > 0) {
                for (OrgEmployeeExtensionObject org : profileExtensionObject.orgEmployees) {
                    if (org != null) {
                        OrgInfoObject orgInfo = org.orgDetail;
                        if (orgInfo != null) {
                            if (orgInfo.orgId == orgId) {
                                oranName = org.orgUserName;
                                break;
                            }
                        }
                    }
                }
            }
            if (TextUtils.isEmpty(oranName)) {
                oranName = profileExtensionObject.nick;
            }
        }

        return oranName;
    }

    /**
     * Same scan as getOrgUserName, but returns the matching entry's orgName as is, with no nick
     * fallback, and "" when there is no profile or no match; initView treats a null or empty
     * result alike by clearing the field.
     */
    private String getOrgName(long orgId) {
        UserProfileExtensionObject profileExtensionObject = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
        if (profileExtensionObject != null) {
            if (profileExtensionObject.orgEmployees != null && profileExtensionObject.orgEmployees.size() > 0) {
                for (OrgEmployeeExtensionObject org : profileExtensionObject.orgEmployees) {
                    if (org != null) {
                        OrgInfoObject orgInfo = org.orgDetail;
                        if (orgInfo != null) {
                            if (orgInfo.orgId == orgId) {
                                return org.orgName;
                            }
                        }
                    }
                }
            }
        }

        return  "";
    }

    /**
     * 广播通知员工已存在，并关闭本页
     */
    private void notifyEmployeeExisted(OrgEmployeeExtensionObject employee, boolean checkswitch) {
        if (employee == null) {
            UserLogUtil.logE("ContactAddUserReasonActivity", "showEmployeeExistedDlg but employee is null");
            return;
        }
        // Tagged with the fixed identifier IDENTIFIY_MANAGE_STAFF rather than the caller's
        // activityIdentify, and followed by finish without opening the result screen.
        Intent intent = new Intent("intent_extra_add_user_existed");
        intent.putExtra("employee_info", employee);
        intent.putExtra("activity_identify", "IDENTIFIY_MANAGE_STAFF");
        LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent);
        finish();

    }


}
