/*
 * Hosts the space permission-setting screen. It reads display and permission extras from the
 * intent, builds a PermissionSettingFragment, connects a PermissionSettingPresenter to it for the
 * given space and folder, and adds the fragment to the container. Menu creation and item selection
 * are forwarded to the fragment when it exists. managerFlag is 1 only when the auth flag string
 * passes the "modifyManager" check.
 */
package com.alibaba.dingtalk.cspace.functions.permission;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.dingtalk.cspace.utils.SpaceAclUtil;
import com.pnf.dex2jar7;

import unnamed.ActivityUtils;
import unnamed.PermissionSettingPresenter;
import unnamed.R;

/**
 * Space access permission settings
 */
public class PermissionSettingActivity extends DingtalkBaseActivity {

    /**
     * These three flags come straight from the intent and are passed only to the fragment.
     */
    private boolean                   showSafeMode  = false;
    private boolean                   showOrgMember = false;
    private boolean                   showShareLink = false;
    private int                       scope         = 0;
    private int                       managerFlag   = 0;
    private PermissionSettingFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_permission_setting_layout);
        mActionBar.setTitle(R.string.and_setting_rights);

        // get intent params
        Intent intent = getIntent();
        if (null == intent) {
            finish();
        } else {
            String fileName = intent.getStringExtra("file_name");
            int fileIconResId = intent.getIntExtra("file_icon", 0);
            showSafeMode = intent.getBooleanExtra("intent_key_show_safe_mode", false);
            showOrgMember = intent.getBooleanExtra("intent_key_show_org_member", false);
            showShareLink = intent.getBooleanExtra("intent_key_show_share_link", false);
            scope = intent.getIntExtra("intent_key_scope", 0);
            String authFlagStr = intent.getStringExtra("intent_key_auth_flag");
            // Encodes the "modifyManager" check as 1 or 0 for the fragment.
            managerFlag = (SpaceAclUtil.getInstance().checkAuth(authFlagStr,
                    "modifyManager")) ? 1 : 0;

            long orgId = intent.getLongExtra("space_org_id", 0);
            fragment = PermissionSettingFragment.newInstance(fileName,
                    fileIconResId, showSafeMode, showOrgMember, showShareLink, scope, managerFlag, orgId);
            // The setting type given to the presenter comes from scope and folderId. Scope 0 with
            // folder "0" gives 1003, while scope 0 with another folder, or any other scope, gives
            // 1001.
            String spaceId = intent.getStringExtra("space_id");
            String folderId = intent.getStringExtra("space_category_current_folderId");
            // 根目录 ("0") 且 scope 为 0 时使用 1003，否则 1001
            long settingType = scope == 0 && "0".equals(folderId)
                    ? 1003L
                    : 1001L;
            // P层
            new PermissionSettingPresenter(this, spaceId, folderId, settingType, orgId, fragment);
            // The fragment is added only when an intent was present.
            ActivityUtils.addFragment(getSupportFragmentManager(), fragment, R.id.fragment_container);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        dex2jar7.record(dex2jar7.isEnabled() ? 1 : 0);
        // fragment is null when the intent was missing, leaving only the default menu; a null
        // inflater is passed on.
        if (fragment != null)
            fragment.onCreateOptionsMenu(menu, null);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The fragment's return value is ignored, and the base class result is what is returned.
        if (fragment != null)
            fragment.onOptionsItemSelected(item);
        return super.onOptionsItemSelected(item);
    }
}
