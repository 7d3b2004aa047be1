/*
 * Shows and edits the sharing permissions of one file or folder: a header with its name and icon,
 * a grid of up to seven member avatars, an add-member entry, and toggles for org member browsing,
 * link sharing and the safe mode flag. It is the view side of PermissionSettingContract.
 * setPresenter stores the presenter, onActivityCreated asks it to load data, and the presenter
 * then calls the show and hide methods to fill in the screen. Clicks go to the presenter or to
 * SpaceOperations. Results from pickers and other screens come back through a local broadcast
 * receiver that lives from onActivityCreated to onDestroy. setPresenter must run before
 * onCreateView, because the adapter copies the presenter reference there and isAdminRole reads it.
 */
package com.alibaba.dingtalk.cspace.functions.permission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.widgets.views.WrapGridView;
import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;
import com.alibaba.dingtalk.cspace.model.AclMemberModel;
import com.alibaba.dingtalk.cspace.model.CSpaceLinkShareAclResultObject;

import java.util.List;

import unnamed.BasePresenter;
import unnamed.DisplayUtils;
import unnamed.CommonDialog;
import unnamed.LocalBroadcastHelper;
import unnamed.AppResources4;
import unnamed.SpaceOperations;
import unnamed.PermissionMemberAdapter;
import unnamed.PermissionSettingContract;
import unnamed.PermissionSettingHelper;
import unnamed.PresenterProxy;
import unnamed.UrlRouter;

public class PermissionSettingFragment extends DingtalkBaseFragment implements View.OnClickListener, PermissionSettingContract.IView {
    private ImageView dentryIcon;
    private TextView dentryNameView;
    private String dentryName;
    private int dentryIconResId;

    private TextView memberCountView;
    private WrapGridView memberGridView;
    private PermissionMemberAdapter memberAdapter;
    private View addMemberView;

    private View orgMemberBrowseView;
    private ToggleButton orgMemberBrowseToggle;

    /**
     * Package-private. onClick, showLinkShareAcl and the close-link dialog callbacks all read it;
     * until onCreateView runs it is null.
     */
    ToggleButton linkSettingToggle;

    private View safeModeView;
    private ToggleButton safeModeToggle;
    private TextView safeModeDescView;

    private View progressView;
    /**
     * Package-private and read from the anonymous listeners and the receiver; it holds the value
     * returned by PresenterProxy.wrap, not the raw presenter.
     */
    PermissionSettingContract.IPresenter presenter;
    private BroadcastReceiver receiver;
    /**
     * Holds the add-member dialog from the last click; it is passed back into
     * PermissionSettingHelper.showAddMemberDialog and replaced by whatever that returns.
     */
    private AlertDialog dialog;

    /**
     * Stays null when there are no arguments or the host is not a DingtalkBaseActivity; most view
     * callbacks pass it to DisplayUtils.isActivityAlive before touching the UI.
     */
    private DingtalkBaseActivity activity;
    private boolean showSafeMode = false;
    private boolean showOrgMember = false;
    private boolean showShareLink = false;
    /**
     * 0 by default; only 1 shows the add-member row, and any non-zero value lets the safe mode
     * toggle be enabled.
     */
    int spaceMode = 0;
    long orgId;
    /**
     * Together with a dentry id of "0" from the presenter, a scope of 0 makes isAdminRole true.
     */
    int scope = 0;

    @Override
    public void setPresenter(BasePresenter basePresenter) {
        // The cast throws ClassCastException if the presenter does not implement
        // PermissionSettingContract.IPresenter.
        this.presenter = PresenterProxy.wrap((PermissionSettingContract.IPresenter) basePresenter);
    }

    public PermissionSettingFragment() {
    }

    /**
     * The argument keys written here must match the keys onCreate reads back, or those fields
     * silently keep their defaults.
     */
    public static PermissionSettingFragment newInstance(String dentryName, int dentryIconResId, boolean showSafeMode, boolean showOrgMember, boolean showShareLink, int scope,int spaceMode,long orgId) {
        PermissionSettingFragment fragment = new PermissionSettingFragment();
        Bundle args = new Bundle();
        args.putString("file_name", dentryName);
        args.putInt("file_icon", dentryIconResId);
        args.putBoolean("intent_key_show_safe_mode", showSafeMode);
        args.putBoolean("intent_key_show_org_member", showOrgMember);
        args.putBoolean("intent_key_show_share_link", showShareLink);
        args.putInt("intent_key_scope", scope);
        args.putInt("space_mode", spaceMode);
        args.putLong("org_id", orgId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments every field keeps its default (all flags false, scope and spaceMode 0)
        // and activity stays null.
        if (null != this.getArguments()) {
            this.dentryName = this.getArguments().getString("file_name");
            this.dentryIconResId = this.getArguments().getInt("file_icon");
            this.showSafeMode = this.getArguments().getBoolean("intent_key_show_safe_mode");
            this.showOrgMember = this.getArguments().getBoolean("intent_key_show_org_member");
            this.showShareLink = this.getArguments().getBoolean("intent_key_show_share_link");
            this.scope = this.getArguments().getInt("intent_key_scope", 0);
            this.spaceMode = this.getArguments().getInt("space_mode",0);
            this.orgId = this.getArguments().getLong("org_id");
            // This is the only place activity is assigned.
            if (this.getActivity() instanceof DingtalkBaseActivity) {
                this.activity = (DingtalkBaseActivity) this.getActivity();
            }

        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(AppResources4.layout.fragment_space_permission_setting_layout, null);
        dentryNameView = root.findViewById(AppResources4.id.tv_dentry_name);
        dentryIcon = root.findViewById(AppResources4.id.iv_dentry_icon);
        dentryNameView.setText(dentryName);
        // getInt returns 0 for a missing icon, so a missing or non-positive id falls back to the
        // unknown-file drawable.
        dentryIcon.setImageResource(dentryIconResId > 0 ? dentryIconResId : AppResources4.drawable.file_unkonwn);

        memberCountView = root.findViewById(AppResources4.id.tv_member_list_count);
        memberGridView = root.findViewById(AppResources4.id.member_list_grid_view);
        progressView = root.findViewById(AppResources4.id.ll_progress);
        // The adapter receives the presenter reference only here, so a presenter set after
        // onCreateView never reaches the adapter.
        memberAdapter = new PermissionMemberAdapter(getActivity());
        memberAdapter.presenter = this.presenter;
        memberGridView.setAdapter(memberAdapter);

        root.findViewById(AppResources4.id.ll_member_list).setOnClickListener(this);
        root.findViewById(AppResources4.id.rl_member_list_avatar).setOnClickListener(this);
        // A tap on an empty cell of the grid and a tap on any avatar both open the full member
        // list, with the same ids that onClick uses for the header rows.
        memberGridView.setOnClickInvalidPosListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SpaceOperations.openMemberList(getActivity(), presenter.getSpaceId(), presenter.getDentryId(), orgId, spaceMode, scope);
            }
        });
        memberGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SpaceOperations.openMemberList(getActivity(), presenter.getSpaceId(), presenter.getDentryId(), orgId, spaceMode, scope);
            }
        });

        addMemberView = root.findViewById(AppResources4.id.rl_add_member);
        // Only spaceMode 1 shows the add-member entry; both the row title below and the dialog
        // opened in onClick depend on isAdminRole.
        addMemberView.setVisibility(spaceMode == 1 ? View.VISIBLE : View.GONE);
        TextView addMemberTitleTv = root.findViewById(AppResources4.id.tv_add_member_title);
        if (isAdminRole()){
            addMemberTitleTv.setText(AppResources4.string.dt_cspace_co_folder_role_admin);
        }else {
            addMemberTitleTv.setText(AppResources4.string.dt_space_add_share_member_entry);
        }
        addMemberView.setOnClickListener(this);

        orgMemberBrowseView = root.findViewById(AppResources4.id.rl_org_member_browse);
        orgMemberBrowseToggle = root.findViewById(AppResources4.id.toggle_org_member_browse);
        orgMemberBrowseToggle.setOnClickListener(this);

        // For the admin role this row stays hidden even when showOrgMember was passed as true.
        orgMemberBrowseView.setVisibility(showOrgMember && !isAdminRole() ? View.VISIBLE : View.GONE);

        root.findViewById(AppResources4.id.if_link_setting_help_icon).setVisibility(DisplayUtils.shouldShowHelpEntry() ? View.VISIBLE : View.GONE);
        linkSettingToggle = root.findViewById(AppResources4.id.toggle_link_setting);
        linkSettingToggle.setOnClickListener(this);
        root.findViewById(AppResources4.id.if_link_setting_help_icon).setOnClickListener(this);
        // 隐藏链接管理
        View linkSettingView = root.findViewById(AppResources4.id.rl_link_setting);
        View linkSettingDescView = root.findViewById(AppResources4.id.tv_link_setting_desc);
        // Both views are looked up first and hidden only if both exist in the layout.
        if (linkSettingView != null && linkSettingDescView != null) {
            linkSettingView.setVisibility(View.GONE);
            linkSettingDescView.setVisibility(View.GONE);
        }

        safeModeView = root.findViewById(AppResources4.id.rl_safe_mode);
        safeModeToggle = root.findViewById(AppResources4.id.toggle_safe_mode);
        safeModeToggle.setOnClickListener(this);
        safeModeDescView = root.findViewById(AppResources4.id.tv_safe_mode_desc);

        // 隐藏「管理员模式」全部
        safeModeView.setVisibility(View.GONE);
        safeModeDescView.setVisibility(View.GONE);

        return root;
    }

    private boolean isAdminRole() {
        // True only when scope is 0 and the presenter reports the dentry id "0"; a null presenter
        // here throws, so it must be set before onCreateView.
        return this.scope == 0 && "0".equals(presenter.getDentryId());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The member data loads on every call, but the link ACL loads only when the fragment was
        // created with showShareLink true.
        presenter.loadData();
        if (this.showShareLink) {
            presenter.loadLinkShareAcl();
        }
        // The null check stops a second registration if onActivityCreated runs again before
        // onDestroy has cleared the receiver.
        if (receiver == null) {
            receiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String identify;
                    // Broadcasts that arrive after the fragment is destroyed, or with a null
                    // intent, are ignored.
                    if (!isDestroyed() && intent != null) {
                        identify = intent.getStringExtra("activity_identify");
                        String action = intent.getAction();
                        // The link-setting result has no identity check: any such broadcast feeds
                        // the serialized object straight to presenter.updateLinkShareAcl.
                        if ("com.alibaba.dingtalk.space.link_setting".equals(action)) {
                            CSpaceLinkShareAclResultObject resultObject = (CSpaceLinkShareAclResultObject) intent.getSerializableExtra("link_share_data");
                            presenter.updateLinkShareAcl(resultObject);
                        } else if ("com.workapp.choose.people.from.contact".equals(action) && TextUtils.equals("PermissionSettingFragment", identify)) {
                            List<UserIdentityObject> userIdentityList = intent.getParcelableArrayListExtra("choose_user_identities");
                            List<OrgDeptObject> orgDeptObjectList = intent.getParcelableArrayListExtra("choose_department_array");
                            // Contact picks pass users and departments with a null conversation
                            // list; the group branch below passes only conversations.
                            SpaceOperations.addMembers(getActivity(), presenter.getSpaceId(), presenter.getDentryId(), orgId, scope,spaceMode, userIdentityList, orgDeptObjectList, null);
                        } else if("choose_enterprise_group_conversation".equals(action) && TextUtils.equals("PermissionSettingFragment", identify)){
                            List<MessageRecipientDataObject> conversaitons = intent.getParcelableArrayListExtra("conversation");
                            SpaceOperations.addMembers(getActivity(), presenter.getSpaceId(), presenter.getDentryId(), orgId, scope,spaceMode,null, null,conversaitons);
                        } else if ("com.alibaba.dingtalk.space.update_data".equals(action)) {
                            presenter.loadData();
                        }
                    }
                }
            };
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.alibaba.dingtalk.space.link_setting");
            intentFilter.addAction("com.workapp.choose.people.from.contact");
            intentFilter.addAction("choose_enterprise_group_conversation");
            intentFilter.addAction("com.alibaba.dingtalk.space.update_data");
            LocalBroadcastHelper.getInstance(getActivity()).registerReceiver(receiver, intentFilter);
        }
    }

    @Override
    public final void showAclMemberList(List<AclMemberModel> aclList) {
        if (DisplayUtils.isActivityAlive(activity)) {
            // An empty description hides the count label instead of showing blank text.
            String memberCountDesc = PermissionSettingHelper.getMemberCountDesc(activity, aclList);
            if (TextUtils.isEmpty(memberCountDesc)) {
                memberCountView.setVisibility(View.GONE);
            } else {
                memberCountView.setVisibility(View.VISIBLE);
                memberCountView.setText(memberCountDesc);
            }

            // The progress view stays visible until the first member list arrives, and the grid
            // then replaces it.
            progressView.setVisibility(View.GONE);
            memberGridView.setVisibility(View.VISIBLE);

            // memberGridView上最多显示的头像个数
            int maxDisplayCount = 7;

            // 通过代码设置列数
            memberGridView.setNumColumns(maxDisplayCount);
            int maxNumColumns = maxDisplayCount;
            int defaultColumnItemWidthDp = 36;
            int padding16Dp = 16;
            // Worked example on a 1080 px screen at density 3: 36 dp is 108 px, times 7 is 756 px,
            // and 16 dp of padding is 48 px, leaving 1080 - 48 - 756 = 276 px.
            int horizontalSpace = DisplayUtils.dp2px(activity, defaultColumnItemWidthDp) * maxNumColumns;
            int leftHorizontalSpace = DisplayUtils.getScreenWidth(activity) - DisplayUtils.dp2px(activity, padding16Dp) - horizontalSpace;
            // 重新计算HorizontalSpacing
            int defaultHorizontalSpacing = 12;
            // Continuing the example, 276 / 7 gives 39 px between avatars; if nothing is left over
            // (zero or negative), a fixed 12 dp is used instead.
            int childHorizontalSpaing = leftHorizontalSpace > 0 ? leftHorizontalSpace / maxNumColumns : DisplayUtils.dp2px(activity, defaultHorizontalSpacing);
            memberGridView.setHorizontalSpacing(childHorizontalSpaing);

            // Lists longer than seven are cut to a subList view of the first seven entries; null
            // or shorter lists go to the adapter unchanged.
            if (aclList != null && aclList.size() > maxDisplayCount) {
                memberAdapter.setDataList(aclList.subList(0, maxDisplayCount));
            } else {
                memberAdapter.setDataList(aclList);
            }
        }
    }

    @Override
    public final void showLinkShareAcl(CSpaceLinkShareAclResultObject resultObject) {
        // The call does nothing before onCreateView has set the toggle or after the fragment is
        // detached.
        if (this.linkSettingToggle != null && getActivity() != null) {
            // With no result the toggle is both unchecked and disabled, so the user cannot change
            // it.
            if (resultObject == null) {
                this.linkSettingToggle.setEnabled(false);
                this.linkSettingToggle.setChecked(false);
            } else {
                // Only the acl strings "2", "3" and "4" check the toggle; any other value,
                // including a null acl, leaves it unchecked but enabled.
                if ("2".equals(resultObject.acl)
                        || "3".equals(resultObject.acl)
                        || "4".equals(resultObject.acl)) {
                    this.linkSettingToggle.setChecked(true);
                    // An inherited ACL stays checked but cannot be toggled here.
                    if (resultObject.inherit) {
                        this.linkSettingToggle.setEnabled(false);
                    } else {
                        this.linkSettingToggle.setEnabled(true);
                    }
                } else {
                    this.linkSettingToggle.setChecked(false);
                    this.linkSettingToggle.setEnabled(true);
                }
            }
        }
    }

    @Override
    public final void showSafeMode(boolean safeModeChecked, boolean autoInheritOfSafeMode) {
        if (this.safeModeToggle != null) {
            // The toggle is enabled only when spaceMode is non-zero and autoInheritOfSafeMode is
            // true.
            safeModeToggle.setEnabled(spaceMode != 0 && autoInheritOfSafeMode);
            // The checked state is written only when it differs from the current one; the same
            // pattern is used for the org member toggle below.
            if (this.safeModeToggle.isChecked() != safeModeChecked) {
                this.safeModeToggle.setChecked(safeModeChecked);
            }
        }
    }

    @Override
    public final void showOrgMemberBrowse(boolean isOrgMemberBrowseOn) {
        if (this.orgMemberBrowseToggle != null && this.orgMemberBrowseToggle.isChecked() != isOrgMemberBrowseOn) {
            this.orgMemberBrowseToggle.setChecked(isOrgMemberBrowseOn);
        }
    }

    @Override
    public final void showLoading() {
        if (DisplayUtils.isActivityAlive(activity)) {
            activity.showLoadingDialog();
        }
    }

    @Override
    public final void hideLoading() {
        if (DisplayUtils.isActivityAlive(activity)) {
            activity.dismissLoadingDialog();
        }
    }

    @Override
    public final void showTips(int resId) {
        if (DisplayUtils.isActivityAlive(activity)) {
            DisplayUtils.showToast(resId);
        }
    }

    @Override
    public final void onRequestComplete() {
        if (DisplayUtils.isActivityAlive(activity)) {
            // Dismisses the same loading dialog as hideLoading.
            activity.dismissLoadingDialog();
        }
    }

    @Override
    public final void showError(String code, String info) {
        // Shows info as a toast with no alive check, and code is not used.
        DisplayUtils.showToast(info);
    }

    @Override
    public final boolean isViewActive() {
        return DisplayUtils.isActivityAlive(activity);
    }

    @Override
    public final String getIdentifier() {
        // The receiver compares activity_identify against this same string.
        return "PermissionSettingFragment";
    }

    @Override
    protected final int getLayoutId() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        if(v != null){
            // Both header rows open the member list with the current scope.
            if(v.getId() == AppResources4.id.ll_member_list || v.getId() == AppResources4.id.rl_member_list_avatar){
                SpaceOperations.openMemberList(getActivity(),presenter.getSpaceId(),presenter.getDentryId(),orgId,spaceMode, this.scope);
            } else if (v.getId() == AppResources4.id.rl_add_member) {
                // The returned dialog is stored so the next click passes it back to the helper.
                dialog = PermissionSettingHelper.showAddMemberDialog(activity, this.dialog, presenter, this.scope, isAdminRole(), orgId);
            } else if (v.getId() == AppResources4.id.toggle_safe_mode) {
                // ToggleButton flips its checked state before the click listener runs, so
                // isChecked here is the new state the user chose.
                this.presenter.setSafeMode(this.safeModeToggle != null && this.safeModeToggle.isChecked());
            } else if (v.getId() == AppResources4.id.toggle_org_member_browse) {
                if (this.orgMemberBrowseToggle != null && this.orgMemberBrowseToggle.isChecked()) {
                    this.presenter.openOrgMemberBrowse();
                } else {
                    this.presenter.closeOrgMemberBrowse();
                }
            } else if (v.getId() == AppResources4.id.toggle_link_setting) {
                // Turning the link on sends "2" at once, while turning it off first asks for
                // confirmation.
                if (this.linkSettingToggle != null && this.linkSettingToggle.isChecked()) {
                    this.presenter.setLinkShareAcl("2");
                } else if(DisplayUtils.isActivityAlive(activity)) {
                    final CommonDialog.Builder dialogBuilder = new CommonDialog.Builder(activity);
                    dialogBuilder.setTitle(AppResources4.string.dt_space_close_link_confirm_dialog_title);
                    dialogBuilder.setMessage(AppResources4.string.dt_space_close_link_confirm_dialog_content);
                    dialogBuilder.setNegativeButton(AppResources4.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Cancel re-checks the toggle to undo the flip the click already made.
                            if (linkSettingToggle != null) {
                                linkSettingToggle.setChecked(true);
                            }
                        }
                    });
                    dialogBuilder.setPositiveButton(AppResources4.string.dt_space_share_link_setting_option_close, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Only confirming sends "1" to the presenter, and the toggle keeps the
                            // unchecked state from the click.
                            presenter.setLinkShareAcl("1");
                        }
                    });
                    dialogBuilder.show();
                }
            } else if (v.getId() == AppResources4.id.if_link_setting_help_icon) {
                // Opens the link-sharing help page in the app's router.
                UrlRouter.getInstance().open(getActivity(), "https://help.example/markets/app/drive/linksharing?wh_ttid=phone", null);
            }
        }
    }

    @Override
    public void onDestroy() {
        // The receiver is unregistered before super.onDestroy and then cleared, so a later
        // onActivityCreated can register a new one.
        if (receiver != null) {
            LocalBroadcastHelper.getInstance(getActivity()).unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroy();
    }
}
