/*
 * Hosts the page for adding permission members to a space folder. onCreate reads from the intent
 * the scope, org id, preselected users, departments and group conversations, the space and folder
 * ids, and the mode. It builds an AddAclMembersFragment from them and an AddAclMembersPresenter
 * bound to that fragment, then adds the fragment. Both the back key and the home button open a
 * confirmation dialog, and only its quit button finishes the activity.
 */
package com.alibaba.dingtalk.cspace.functions.permission;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;
import com.pnf.dex2jar7;

import java.util.List;

import unnamed.ActivityUtils;
import unnamed.AddAclMembersPresenter;
import unnamed.CommonDialog;
import unnamed.R;

/**
 * <p>钉盘权限分配--新增协作者页面</p>
 */
public class AddAclMembersActivity extends DingtalkBaseActivity {
    /**
     * Stays null when the intent is missing, which is why the menu callbacks check it.
     */
    private AddAclMembersFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_space_permission_setting_layout);
        mActionBar.setTitle(R.string.dt_space_add_share_member_title);
        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            // 页面参数采用成员列表那边的获取start
            int scope = intent.getIntExtra("intent_key_scope", 0);
            long orgId = intent.getLongExtra("space_org_id", 0L);
            // Each preselected list is null when the caller didn't put that extra. The lists are
            // passed to the fragment as they are.
            final List<UserIdentityObject> users = intent.getParcelableArrayListExtra("choose_user_identities");
            final List<OrgDeptObject> departments = intent.getParcelableArrayListExtra("choose_department_array");
            final List<MessageRecipientDataObject> conversations = intent.getParcelableArrayListExtra("conversation");
            String spaceId = intent.getStringExtra("space_id");
            String folderId = intent.getStringExtra("space_category_current_folderId");
            int permissionSettingMode = intent.getIntExtra("space_mode", 0);
            // 是否为根目录
            boolean isRootFolder = (scope == 0 && "0".equals(folderId));
            // isRootFolder and the ACL type use the same test. Scope 0 with folder "0" means root
            // and ACL type 1003. Any other folder or scope gives a non-root page with type 1001.
            fragment = AddAclMembersFragment.newInstance(scope, orgId, permissionSettingMode, isRootFolder, users, departments, conversations);
            // 根目录与子目录使用不同的权限类型
            long newAclType = (scope == 0 && "0".equals(folderId) ? 1003L : 1001L);
            new AddAclMembersPresenter(this, spaceId, folderId, newAclType, orgId, fragment);
            // 采用成员列表那边的获取end
            ActivityUtils.addFragment(getSupportFragmentManager(), fragment, R.id.fragment_container);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        if (fragment != null) {
            fragment.onCreateOptionsMenu(menu, null);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected( MenuItem item) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        // The up button is consumed here and never reaches the fragment, so it leads to the same
        // exit dialog as the back key.
        if (item.getItemId() == android.R.id.home) {
            showExitDialog();
            return true;
        } else {
            if (fragment != null) {
                fragment.onOptionsItemSelected(item);
            }
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back only opens the dialog and never closes the
        // page by itself.
        showExitDialog();
    }

    private void showExitDialog() {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        CommonDialog.Builder builder = new CommonDialog.Builder(this);
        builder.setTitle(R.string.dt_space_exit_add_member_title);
        builder.setMessage(R.string.dt_space_exit_add_member_desc);
        // Cancel only closes the dialog and keeps the page open.
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(R.string.dt_space_cooperation_quit, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialog, int which) {
                // The dialog is dismissed first, then the activity finishes.
                dialog.dismiss();
                finish();
            }
        });
        builder.show();
    }
}
