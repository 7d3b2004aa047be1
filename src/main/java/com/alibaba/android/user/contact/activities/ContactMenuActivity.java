/*
 * Shows the contact menu with three rows: organization management, starting a group conversation
 * and adding a friend. A "new" badge on the organization row stays visible until the row is
 * tapped, tracked by a preference counter compared against 3. A worker thread first looks up the
 * current user's own organization, but only when the user lacks permission to create
 * organizations. The organization row's click handler is attached on the UI thread only after that
 * lookup ends. The other two rows are wired at once, each logging a click event before navigating.
 */
package com.alibaba.android.user.contact.activities;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.user.UserBaseActivity;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.Navigator;

import java.util.List;

import unnamed.CallbackFactory;
import unnamed.CreateOrgNavigator;
import unnamed.DialogHelper;
import unnamed.DisplayUtils;
import unnamed.PreferenceHelper;
import unnamed.ResourceIds4;
import unnamed.UserInfoManager;

public class ContactMenuActivity extends UserBaseActivity
{
    private boolean showHeaderExistedGroup;
    /**
     * orgName, orgId, deptId and managePermission are assigned on the worker thread, only for a
     * user without create permission; otherwise they keep their defaults of null, 0 and false.
     */
    private String orgName;
    private long orgId;
    private long deptId;
    private TextView operateOrgTextView;
    private boolean managePermission = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds4.layout.act_contact_menu);
        actionBar.setTitle(ResourceIds4.string.contact_menu_title);

        // 初始化 新建组织的new是否显示
        operateOrgTextView = (TextView) findViewById(ResourceIds4.id.tv_operate_org);
        // Badge rule: a stored value below 3 shows "new". It defaults to 0 when never written, so
        // a first launch shows the badge; the first tap writes 3 and hides it for later launches.
        final int showOperateDot = PreferenceHelper.getInt(this, "showOperateOrgRedDot", Integer.valueOf(0));
        if (showOperateDot < 3) {
            findViewById(ResourceIds4.id.tv_new).setVisibility(View.VISIBLE);
        }

        // 在后台线程读取组织信息，再到UI线程设置点击事件
        DisplayUtils.createThread(ContactMenuActivity.class.getName()).start(new Runnable() {
            @Override
            public void run() {
                // A missing user, or one allowed to create organizations, needs no lookup; only a
                // user present but without that permission reaches the search below, and a missing
                // permission object counts as no permission.
                if (UserInfoManager.getInstance().getCurrentUser() == null
                        || UserInfoManager.getInstance().getCurrentUser().userPermissionObject != null && UserInfoManager.getInstance().getCurrentUser().userPermissionObject.couldCreateOrg){
                } else {
                    // 获取组织信息
                    List<OrgEmployeeExtensionObject> allEmployees = UserInfoManager.getInstance().getCurrentUser().orgEmployees;
                    if (allEmployees != null)
                    {
                        for (OrgEmployeeExtensionObject orgEmployeeExtensionObject : allEmployees) {
                            // Skips null records and records whose organization uid differs from
                            // the current user's uid; the first record that matches is used.
                            if (orgEmployeeExtensionObject == null || orgEmployeeExtensionObject.orgDetail == null || orgEmployeeExtensionObject.orgDetail.uid != UserInfoManager.getInstance().getCurrentUser().uid) {
                                continue;
                            } else {
                                orgName = orgEmployeeExtensionObject.orgDetail.orgName;
                                orgId = orgEmployeeExtensionObject.orgDetail.orgId;
                                // deptId and managePermission are set only when the record has at
                                // least one department, and the first department is taken.
                                if (orgEmployeeExtensionObject.deptList != null && orgEmployeeExtensionObject.deptList.size() > 0) {
                                    deptId = orgEmployeeExtensionObject.deptList.get(0).deptId;
                                    managePermission = orgEmployeeExtensionObject.orgDetail.managePermission;
                                }
                                break;
                            }
                        }
                    }
                }

                // 初始化 UI操作
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Posted with runOnUiThread because views may only be changed on the main
                        // thread; it runs after the lookup whichever branch was taken.
                        findViewById(ResourceIds4.id.rl_operate_org).setOnClickListener(new View.OnClickListener()
                        {
                            @Override
                            public void onClick(View v)
                            {
                                // Compares against the value read in onCreate, so every tap in
                                // this instance rewrites 3 and hides the badge again.
                                if (showOperateDot<3) {
                                    PreferenceHelper.putInt(ContactMenuActivity.this, "showOperateOrgRedDot", 3);
                                    findViewById(ResourceIds4.id.tv_new).setVisibility(View.GONE);
                                }

                                // With no current user, a tap only clears the badge.
                                if (UserInfoManager.getInstance().getCurrentUser() != null)
                                {
                                    // Permission is read again at tap time from the current user,
                                    // not from the worker thread's result; without it a message
                                    // dialog opens, its button handler does nothing more, and
                                    // navigation stops.
                                    if (UserInfoManager.getInstance().getCurrentUser().userPermissionObject == null
                                            || !UserInfoManager.getInstance().getCurrentUser().userPermissionObject.couldCreateOrg)
                                    {
                                        DialogHelper.Builder dialogBuilder = new DialogHelper.Builder(ContactMenuActivity.this);
                                        dialogBuilder.setMessage(getString(ResourceIds4.string.create_org_unable_toast))
                                                .setPositiveButton(ResourceIds4.string.sure, new DialogInterface.OnClickListener()
                                                {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which)
                                                    {
                                                    }
                                                });
                                        dialogBuilder.show();
                                        return;
                                    }

                                    // Logs the click under "org_register_enter" before the
                                    // create-organization flow opens.
                                    CallbackFactory.getInstance().ctrlClicked("org_register_enter");
                                    CreateOrgNavigator.startCreateOrg(ContactMenuActivity.this, null, true);
                                }
                            }
                        });
                    }
                });
            }
        });

        if (getIntent() != null)
        {
            // Defaults to false when the extra is absent.
            showHeaderExistedGroup = getIntent().getBooleanExtra("show_header_existed_group", false);
        }

        findViewById(ResourceIds4.id.rl_create_conversation).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CallbackFactory.getInstance().ctrlClicked("mainpage_groupchat_create_click");
                IMInterface.getInstance().go2CreateConversation(ContactMenuActivity.this);
            }
        });

        findViewById(ResourceIds4.id.rl_add_friend).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                CallbackFactory.getInstance().ctrlClicked("mainpage_addfriend_click");
                // The navigator comes from Doraemon's artifact registry by name and is cast before
                // it opens the add-friend page by URL.
                Navigator navigator = (Navigator) Doraemon.getArtifact("NAVIGATOR");
                navigator.from(ContactMenuActivity.this).to("https://qr.app.example/page/add_friend");
            }
        });
    }
}
