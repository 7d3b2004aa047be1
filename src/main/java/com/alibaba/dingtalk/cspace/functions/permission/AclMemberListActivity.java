/*
 * Hosts the permission member list. It reads the page switches, scope, mode, org id, space id and
 * folder id from the launching intent. It then builds an AclMemberListFragment and an
 * AclMemberListPresenter bound to it, and adds the fragment to the container. The presenter is
 * created with the fragment before the fragment is added. Menu creation and item selection are
 * forwarded to the fragment whenever it exists.
 */
package com.alibaba.dingtalk.cspace.functions.permission;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.pnf.dex2jar7;

import unnamed.AclMemberListPresenter;
import unnamed.ActivityUtils;
import unnamed.R;

/**
 * <p>钉盘权限设置--权限成员列表</p>
 */
public class AclMemberListActivity extends DingtalkBaseActivity {
    /*界面开关*/
    private boolean showSafeMode = false;
    private boolean showOrgMember = false;
    private boolean showShareLink = false;
    /**
     * scope and spaceMode default to 0 when the intent lacks them. Scope 0 together with folder
     * "0" is what marks the root folder.
     */
    private int scope = 0;
    private int spaceMode = 0;
    private AclMemberListFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_permission_setting_layout);
        mActionBar.setTitle(R.string.dt_space_share_member_list_title);
        Intent intent = getIntent();
        // Without an intent the page closes and fragment stays null, which is why both menu
        // callbacks check it.
        if (intent == null) {
            finish();
        } else {
            String fileName = intent.getStringExtra("file_name");
            if (!TextUtils.isEmpty(fileName)) {
                mActionBar.setSubtitle(fileName);
            }
            showSafeMode = intent.getBooleanExtra("intent_key_show_safe_mode", false);
            showOrgMember = intent.getBooleanExtra("intent_key_show_org_member", false);
            showShareLink = intent.getBooleanExtra("intent_key_show_share_link", false);
            scope = intent.getIntExtra("intent_key_scope", 0);
            spaceMode = intent.getIntExtra("space_mode", 0);
            // A missing org id becomes 0L and is passed unchanged to both the fragment and the
            // presenter.
            long orgId = intent.getLongExtra("space_org_id", 0L);
            fragment = AclMemberListFragment.newInstance(scope, spaceMode, orgId);
            String spaceId = intent.getStringExtra("space_id");
            String folderId = intent.getStringExtra("space_category_current_folderId");
            // 根目录与子目录使用不同的权限类型
            long newAclType = (scope == 0 && "0".equals(folderId) ? 1003L : 1001L);
            // The ACL type follows that rule. Scope 0 with folder "0" gives 1003. Scope 0 with
            // folder "12", or any nonzero scope, gives 1001.
            new AclMemberListPresenter(this, spaceId, folderId, newAclType, orgId, fragment);
            ActivityUtils.addFragment(getSupportFragmentManager(), fragment, R.id.fragment_container);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        if (fragment != null) {
            // The fragment's menu hook is called directly with a null inflater, so it cannot rely
            // on that argument.
            fragment.onCreateOptionsMenu(menu, null);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The fragment sees every item first, but its result is ignored and the superclass decides
        // the return value.
        if (fragment != null) {
            fragment.onOptionsItemSelected(item);
        }
        return super.onOptionsItemSelected(item);
    }
}
