/*
 * Shows a cooperation folder's properties: manager, uploader and browser counts, a link-share
 * switch with copy and share entries, and a permissions help link. onCreate reads the folder id,
 * name, org id, role and any existing share URL from the intent, labels the rows and calls
 * loadFolderInfo. That load stores counts and share state in fields and posts refreshWhat to
 * weakHandler, and onMessage then updates the views. The toggle listener is attached on the first
 * refresh, after the toggle already matches hasLinkShare. The listener, callback and delayed task
 * classes read and write the package-private share fields directly.
 */
package com.alibaba.dingtalk.cspace.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.android.dingtalkbase.uidic.forms.Item;

import unnamed.ActivityUtils2;
import unnamed.AppResources4;
import unnamed.AuthHeaderBuilder;
import unnamed.CallbackFactory;
import unnamed.ClipboardUtils;
import unnamed.DataCallback;
import unnamed.FolderInfoData;
import unnamed.FolderInfoResponse;
import unnamed.FolderInfoTask;
import unnamed.SpaceOperations;
import unnamed.StringUtils;
import unnamed.TaskExecutor2;
import unnamed.UrlRouter;
import unnamed.ValueUtils;

public class SpaceCooperationFolderInfoActivity extends SpaceShareBaseActivity implements View.OnClickListener {
    /**
     * Created on the first refresh message and null until then, so the toggle sends no requests
     * before server data has arrived.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private View browsersView;
    private TextView browsersCountView;
    /**
     * Package-private like the share fields below, because the listener, callback and delayed task
     * classes use them directly.
     */
    String folderCid;
    private int browserCount = 0;
    private View managersView;
    private TextView managersCountView;
    private int managerCount = 0;
    /**
     * Read from the intent with 101 as the default and passed unchanged to every member list
     * opened from this screen.
     */
    private int shareRole;
    /**
     * A final int with a constant initializer, which makes it a constant that the switch in
     * onMessage can use as a case label; dropping final breaks that switch.
     */
    private final int refreshWhat = 200;
    private View uploadersView;
    private TextView uploadersCountView;
    private int uploaderCount = 0;
    private int remainingQuota = 0;
    private long orgId;
    String linkShareUrl;
    private String folderName;
    /**
     * Stays 0 until a load or a successful share reply supplies an id; shareLink receives whatever
     * it holds.
     */
    long shareId = 0;
    boolean hasLinkShare = false;
    private TextView rightDescriptionView;
    TextView linkShareDesView;
    View linkShareView;
    private Item linkShareItem;
    private View linkShareCopyView;
    private View linkShareShareView;
    private ToggleButton linkShareToggle;
    /**
     * Raised only around setChecked calls the code itself makes, so the change listener returns at
     * once instead of sending a request.
     */
    boolean isTogglingProgrammatically = false;
    boolean isSharePending = false; // 为true表示创建/关闭共享的请求正在进行中


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources4.layout.space_cooperation_folder_property);
        managersView = findViewById(AppResources4.id.view_folder_managers);
        uploadersView = findViewById(AppResources4.id.view_folder_uploaders);
        browsersView = findViewById(AppResources4.id.view_folder_browsers);
        linkShareView = findViewById(AppResources4.id.ll_link_share);
        linkShareItem = (Item) findViewById(AppResources4.id.view_toggle_link_share_open);
        linkShareCopyView = findViewById(AppResources4.id.view_link_share_copy);
        linkShareShareView = findViewById(AppResources4.id.view_link_share_share);
        linkShareDesView = (TextView) findViewById(AppResources4.id.tv_link_share_des);
        linkShareItem.setVisibility(View.GONE);

        linkShareToggle = (ToggleButton) linkShareItem.findViewById(AppResources4.id.uidic_forms_item_toggle);
        managersCountView = (TextView) managersView.findViewById(AppResources4.id.tv_item_info);
        uploadersCountView = (TextView) uploadersView.findViewById(AppResources4.id.tv_item_info);
        browsersCountView = (TextView) browsersView.findViewById(AppResources4.id.tv_item_info);
        final TextView managersNameView = (TextView) managersView.findViewById(AppResources4.id.tv_item_name);
        final TextView uploadersNameView = (TextView) uploadersView.findViewById(AppResources4.id.tv_item_name);
        final TextView browsersNameView = (TextView) browsersView.findViewById(AppResources4.id.tv_item_name);
        final TextView linkShareCopyNameView = (TextView) linkShareCopyView.findViewById(AppResources4.id.tv_item_name);
        final TextView linkShareShareNameView = (TextView) linkShareShareView.findViewById(AppResources4.id.tv_item_name);
        rightDescriptionView = (TextView) findViewById(AppResources4.id.tv_right_description);

        // Each row label is set only when that row's name view was found; a row without one is
        // left untouched.
        if (linkShareCopyNameView != null) {
            linkShareCopyNameView.setText(getString(AppResources4.string.dt_cspace_fileshare_link_share_copy));
        }
        if (linkShareShareNameView != null) {
            linkShareShareNameView.setText(getString(AppResources4.string.dt_cspace_fileshare_link_share_psw));
        }
        if (managersNameView != null) {
            managersNameView.setText(getString(AppResources4.string.dt_space_cooperation_info_manager));
        }
        if (uploadersNameView != null) {
            uploadersNameView.setText(getString(AppResources4.string.dt_space_cooperation_info_uploader));
        }
        if (browsersNameView != null) {
            browsersNameView.setText(getString(AppResources4.string.dt_space_cooperation_info_browser));
        }
        Intent intent = getIntent();
        // Without an intent the folder id stays null and no title is set, yet the folder info load
        // below still starts.
        if (intent != null) {
            //从另外的activity带回的数据进行解析
            folderCid = intent.getStringExtra("cooperation_folder_cid");
            folderName = intent.getStringExtra("cooperation_folder_name");
            orgId = intent.getLongExtra("space_org_id", 0);  //获取当前的企业的OrgId
            shareRole = intent.getIntExtra("space_share_role", 101);
            linkShareUrl = intent.getStringExtra("space_link_share_url");
            // This first value is replaced as soon as a folder info load succeeds.
            hasLinkShare = !TextUtils.isEmpty(linkShareUrl);

            if (managersCountView != null) {
                managersCountView.setVisibility(View.VISIBLE);
                managersCountView.setText(StringUtils.concat(new String[]{"0", getString(AppResources4.string.space_share_member_user)}));
            }
            if (uploadersCountView != null) {
                uploadersCountView.setVisibility(View.VISIBLE);
                uploadersCountView.setText(StringUtils.concat(new String[]{"0", getString(AppResources4.string.space_share_member_user)}));
            }
            if (browsersCountView != null) {
                browsersCountView.setVisibility(View.VISIBLE);
                browsersCountView.setText(StringUtils.concat(new String[]{"0", getString(AppResources4.string.space_share_member_user)}));
            }

            mActionBar.setTitle(getString(AppResources4.string.dt_space_cooperation_info));
        }

        managersView.setOnClickListener(this);
        uploadersView.setOnClickListener(this);
        browsersView.setOnClickListener(this);
        rightDescriptionView.setOnClickListener(this);
        linkShareShareView.setOnClickListener(this);
        linkShareCopyView.setOnClickListener(this);

        // Called last, after every view has been found, because its refresh message writes to
        // those views.
        loadFolderInfo();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 获取协作目录的属性信息
     */
    private void loadFolderInfo() {
        // Touches no views: it only stores results in fields and posts refreshWhat, leaving all
        // view changes to onMessage.
        DataCallback<FolderInfoResponse> listener = new DataCallback() {
            @Override
            public void onDataReceived(Object response) {
                FolderInfoResponse result = (FolderInfoResponse) response;
                if (ActivityUtils2.isDestroyed(SpaceCooperationFolderInfoActivity.this)) {
                    return;
                }
                // An empty response changes nothing and posts no message; if this was the first
                // load, the toggle listener stays unattached until a later load succeeds.
                if (result == null || result.data == null) {
                    return;
                }
                FolderInfoData data = result.data;
                // Without roleCounts the previous counts stay, but the quota below is still
                // recomputed from them.
                if (data.roleCounts != null) {
                    // Keys 101, 102 and 103 match the values onClick passes for the managers,
                    // uploaders and browsers rows. A missing key counts as 0 and managers get one
                    // added, so no manager entry still shows 1.
                    managerCount = ValueUtils.unbox(data.roleCounts.get(101), 0) + 1;
                    uploaderCount = ValueUtils.unbox(data.roleCounts.get(102), 0);
                    browserCount = ValueUtils.unbox(data.roleCounts.get(103), 0);
                }
                // For example, role counts 2, 3 and 4 give managerCount 3, so the quota is 1000 -
                // 3 - 3 - 4 = 990.
                remainingQuota = 1000 - managerCount - uploaderCount - browserCount;
                linkShareUrl = result.data.linkShareUrl;
                hasLinkShare = !TextUtils.isEmpty(linkShareUrl);
                shareId = ValueUtils.unbox(result.data.shareId, 0L);
                // The view update is handed to weakHandler, whose messages arrive in onMessage.
                Message message = weakHandler.obtainMessage();
                message.what = SpaceCooperationFolderInfoActivity.this.refreshWhat;
                weakHandler.sendMessage(message);
            }

            @Override
            public void onProgress(Object data, int progress) {

            }

            @Override
            public void onException(String code, String reason) {

            }
        };
        listener = CallbackFactory.wrap(listener, DataCallback.class, this);
        String cid = folderCid;
        TaskExecutor2.getInstance().start(new FolderInfoTask(cid, listener));
    }

    @Override
    protected final void onMembersUpdated() {
        //不监听该回调，只处理onMembersChanged回调
    }

    /**
     * A membership change reloads the folder info, so the counts and the quota follow the change.
     */
    @Override
    protected final void onMembersChanged() {
        super.onMembersChanged();
        loadFolderInfo();
    }

    @Override
    public final void onMessage(Message message) {
        super.onMessage(message);
        if (ActivityUtils2.isDestroyed(SpaceCooperationFolderInfoActivity.this)) {
            return;
        }
        // Runs for every message and before the null check, so a refresh that arrives during a
        // pending share request also closes that request's wait dialog.
        dismissLoadingDialog();
        if (message == null) {
            return;
        }
        switch (message.what) {
            case refreshWhat: {
                // The refresh puts a space between the number and the label, for example "3" + " "
                // + label.
                managersCountView.setText(StringUtils.concat(new String[]{String.valueOf(managerCount), " ", getString(AppResources4.string.space_share_member_user)}));
                uploadersCountView.setText(StringUtils.concat(new String[]{String.valueOf(uploaderCount), " ", getString(AppResources4.string.space_share_member_user)}));
                browsersCountView.setText(StringUtils.concat(new String[]{String.valueOf(browserCount), " ", getString(AppResources4.string.space_share_member_user)}));
                restoreToggleState(); // 先按hasLinkShare设置状态，后设置listener，防止变过程状态改变
                linkShareView.setVisibility(hasLinkShare ? View.VISIBLE : View.GONE); // 按是否有链接分享显示链接分享的view
                linkShareDesView.setVisibility(hasLinkShare ? View.VISIBLE : View.GONE); // 按是否有链接分享显示链接分享的描述
                // Attached only once and only after restoreToggleState has run, so later refreshes
                // reuse the same listener.
                if (checkedChangeListener == null) {
                    checkedChangeListener = new SpaceCooperationFolderInfoActivity$2(this);
                    linkShareToggle.setOnCheckedChangeListener(checkedChangeListener);
                }
                break;
            }
        }
    }

    /**
     * 设置linkShare为标准状态
     */
    final void restoreToggleState() {
        // Both branches run with the flag raised, so the listener ignores this change. The toggle
        // ends up matching hasLinkShare, which the share reply and the failure paths rely on to
        // undo a tap.
        isTogglingProgrammatically = true;
        if (hasLinkShare) {
            linkShareToggle.setChecked(true);
        } else {
            linkShareToggle.setChecked(false);
        }
        isTogglingProgrammatically = false;
    }

    @Override
    public void onClick(View v) {
        // The three member rows differ only in statistics key and role value 101, 102 or 103. All
        // of them pass remainingQuota, which is 0 until the first load finishes.
        if (v.getId() == AppResources4.id.view_folder_managers) {
            CallbackFactory.getStatistics().ctrlClicked("cspace_filelist_setting_manage_click");
            SpaceOperations.openMemberList(this, orgId, folderCid, 1, null, shareRole, 101, remainingQuota);
        } else if (v.getId() == AppResources4.id.view_folder_uploaders) {
            CallbackFactory.getStatistics().ctrlClicked("cspace_filelist_setting_upload_click");
            SpaceOperations.openMemberList(this, orgId, folderCid, 1, null, shareRole, 102, remainingQuota);
        } else if (v.getId() == AppResources4.id.view_folder_browsers) {
            CallbackFactory.getStatistics().ctrlClicked("cspace_filelist_setting_download_click");
            SpaceOperations.openMemberList(this, orgId, folderCid, 1, null, shareRole, 103, remainingQuota);
        } else if (v.getId() == AppResources4.id.tv_right_description) {
            CallbackFactory.getStatistics().ctrlClicked("cspace_filelist_setting_readme_click");
            if (AuthHeaderBuilder.isAvailable(this)) {
                UrlRouter.getInstance().open(this, "https://docs.example/space/permissions", null, false, false);
            } else {
                UrlRouter.getInstance().open(this, "https://docs.example/space/permissions", null, false, false);
            }
        } else if (v.getId() == AppResources4.id.view_link_share_copy) {
            //链接分享的拷贝按钮
            CallbackFactory.getStatistics().ctrlClicked("cspace_sharefile_set_copyurl_click");
            // Copies the URL last set by the intent, a folder info load or a share reply.
            ClipboardUtils.copy(this, linkShareUrl, getString(AppResources4.string.dt_space_copy_text_success_message));
        } else if (v.getId() == AppResources4.id.view_link_share_share) {
            //链接分享的分享按钮
            CallbackFactory.getStatistics().ctrlClicked("cspace_sharefile_set_share_click");
            AuthHeaderBuilder.shareLink(this, linkShareUrl, folderName, shareId, "https://cdn.example/icons/folder-64-64.png");

        }
    }
}
