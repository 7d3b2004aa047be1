/*
 * Lets an organization manager turn one organization setting, "group real name", on or off from a
 * single switch. onCreate reads the organization id from the intent, closes the page when the user
 * cannot manage that organization, and then binds the switch. The switch starts from the cached
 * user profile extension. Each toggle sends the new value to the server and, on success, writes it
 * back into that same cached profile and saves it, so the next visit starts from the updated
 * cache. On failure the switch is flipped back.
 */
package com.alibaba.android.user.contact.orgmanager;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrganizationSettingsObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.dingtalkbase.rpc.ApiEventListener;
import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.user.R;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.android.user.api.impl.ContactAPIImpl;
import com.alibaba.android.user.service.UserDataSourceImpl;
import com.alibaba.android.user.utils.UserTraceUtil;
import com.alibaba.android.user.views.UserSwitchView;

import java.util.List;

/**
 * 安全中心页面
 */
public class SecurityCenterActivity extends UserBaseActivity {

    /**
     * Organization shown on this page, read from the intent; 0 means no id was passed, and
     * applyRealNameSwitch then does nothing.
     */
    private long displayOrgId;
    private String corpId;
    /**
     * Cached profile extension for the current user, taken when the page loads and updated in
     * place after a successful toggle.
     */
    private UserProfileExtensionObject profileExtension;

    private UserSwitchView realNameSwitch;

    @SuppressWarnings("unused")
    private void loadIntentData() {
        Intent intent = getIntent();
        if (intent == null) {
            finish();
            return;
        }
        // Missing extra falls back to 0.
        displayOrgId = intent.getLongExtra("display_enterprise_oid", 0);
        // Taken here so the success callback can change this object; it is fetched again there if
        // it is still null.
        profileExtension = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
        corpId = UserDataSourceImpl.getCorpIdByOrgId(displayOrgId);
    }

    @SuppressWarnings("unused")
    private void initRealNameSwitch() {
        // Needs setContentView to have run first, which onCreate does before calling this method.
        realNameSwitch = (UserSwitchView) findViewById(R.id.sv_display_org_real_name);
        // Set the initial state before the listener is attached, so loading the cached value does
        // not send a request.
        syncSwitchState();

        realNameSwitch.setOnCheckedChangeListener(new UserSwitchView.OnCheckedChangeListener() {
            @Override
            public void onCheckChanged(View buttonView, boolean isChecked) {
                applyRealNameSwitch(isChecked);
            }
        });
    }

    @SuppressWarnings("unused")
    private void applyRealNameSwitch(final boolean targetState) {
        // With no organization id there is nothing to update, so no request is made and the switch
        // keeps the user's new position.
        if (displayOrgId == 0) {
            return;
        }
        ContactAPIImpl.getInstance().setOrgSettingSwitch(displayOrgId, targetState, 15, DoraemonTools.newCallback(new ApiEventListener<Void>() {
            @Override
            public void onDataReceived(Void data) {
                // Retry the lookup in case the profile was not yet available when loadIntentData
                // ran.
                if (profileExtension == null) {
                    profileExtension = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
                }
                if (profileExtension == null || profileExtension.orgEmployees == null) {
                    return;
                }
                // Stop at the first entry for this organization that has details; entries without
                // orgDetail are skipped, and if none match the cache is still saved unchanged.
                for (OrgEmployeeExtensionObject org : profileExtension.orgEmployees) {
                    if (org.orgId != displayOrgId) {
                        continue;
                    }
                    if (org.orgDetail == null) {
                        continue;
                    }
                    if (org.orgDetail.settingsObject == null) {
                        // Create the settings holder on demand so the new value has somewhere to
                        // live.
                        org.orgDetail.settingsObject = new OrganizationSettingsObject();
                    }
                    org.orgDetail.settingsObject.groupRealName = targetState;
                    break;
                }

                // 保存一下全局缓存中的数据和cache
                UserEngine.getInstance().setCurrentUserProfileExtensionObject(profileExtension);
                // Persists the updated profile under the owner's uid, in addition to replacing the
                // in-memory copy on the line above.
                UserEngine.getInstance().saveUserProfileExtentionObject(profileExtension, profileExtension.uid);

                UserTraceUtil.traceContact("securityCenter", "set switch " + targetState);
            }

            @Override
            public void onProgress(Object progress, int count) {

            }

            @Override
            public void onException(String code, String msg) {
                // Puts the switch back to the value it had before the tap, so it matches the
                // server again.
                realNameSwitch.setChecked(!targetState, true);
                AndTools.showErrorToast(code, msg);
                UserTraceUtil.traceContact("securityCenter", "set switch fail:% s, %s " + code, msg);
            }
        }, ApiEventListener.class, this));
    }

    /**
     * Copies groupRealName from the cached profile to the switch for the first entry of
     * displayOrgId that has settings. If nothing matches, or the profile or its list is empty, the
     * switch keeps its layout default.
     */
    private void syncSwitchState() {
        UserProfileExtensionObject profileExtensionObject = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
        if (profileExtensionObject == null) {
            return;
        }
        List<OrgEmployeeExtensionObject> empList = profileExtensionObject.orgEmployees;
        if (empList == null || empList.isEmpty()) {
            return;
        }
        for (OrgEmployeeExtensionObject emp : profileExtensionObject.orgEmployees) {
            if (emp == null || emp.orgId != displayOrgId) {
                continue;
            }
            if (emp.orgDetail == null) {
                continue;
            }
            if (emp.orgDetail.settingsObject == null) {
                continue;
            }
            // Passes false as the second argument, unlike the revert in onException, which passes
            // true.
            realNameSwitch.setChecked(emp.orgDetail.settingsObject.groupRealName, false);
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security_center);
        setTitle(R.string.dt_security_center_title);

        // Must run before the permission check, because that check needs displayOrgId.
        loadIntentData();

        //没有管理权限,直接关闭页面
        if (!com.alibaba.android.user.contact.utils.UserUtils.canManageOrganization(displayOrgId)) {
            finish();
            return;
        }

        // Only reached for users who can manage the organization, so the switch is never bound for
        // other users.
        initRealNameSwitch();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
