/*
 * Lists the members who hold permissions on a space folder and lets the user add more. The host
 * creates the fragment through newInstance and injects a presenter. onCreateView then builds an
 * AclMemberAdapter around that presenter and, in mode 1, adds a header entry for adding members.
 * onActivityCreated asks the presenter to load members and registers a local broadcast receiver.
 * The receiver sends picked contacts, departments or group conversations to
 * SpaceOperations.addMembers, and reloads the list on update broadcasts. The presenter calls back
 * through the view methods to show members, loading state, tips and errors, or to close the page.
 * onDestroy unregisters the receiver.
 */
package com.alibaba.dingtalk.cspace.functions.permission;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;
import com.alibaba.dingtalk.cspace.model.AclMemberModel;
import com.pnf.dex2jar7;

import java.util.List;

import unnamed.AclMemberAdapter;
import unnamed.AclMemberHelper;
import unnamed.AclMemberListContract;
import unnamed.AppContextHolder;
import unnamed.BasePresenter;
import unnamed.DisplayUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.PresenterProxy;
import unnamed.R;
import unnamed.SpaceOperations;

/**
 * 权限设置列表设置列表
 */
public class AclMemberListFragment extends DingtalkBaseFragment implements View.OnClickListener, AclMemberListContract.View {

    /**
     * Set in onCreate only when arguments exist and the host is a DingtalkBaseActivity.
     * showMembers and the add-member dialog use it directly, while the loading, tip and close
     * methods first check it through isActivityAlive.
     */
    private DingtalkBaseActivity activity;

    /**
     * Set through setPresenter and wrapped by PresenterProxy. onCreateView and onActivityCreated
     * use it without a null check, so it must be set before the view is created.
     */
    AclMemberListContract.Presenter presenter;

    private AclMemberAdapter adapter;
    private ListView listView;
    private AlertDialog dialog;
    private View addMembersView;

    /**
     * 权限分享成员列表广播receiver
     */
    private BroadcastReceiver receiver;

    /**
     * 界面样式,为 1 时在列表头部加入新增人员入口
     */
    int permissionSettingMode = 0;

    /**
     * Scope 0 together with folder id "0" marks the root folder; see isRootFolder.
     */
    int scope = 0;

    /**
     * Passed on to the adapter, the add-member dialog and every addMembers call.
     */
    long orgId;

    @Override
    public void setPresenter( BasePresenter presenter) {
        // Every later presenter call goes through the PresenterProxy wrapper. The cast throws
        // ClassCastException if the presenter belongs to another contract.
        this.presenter = PresenterProxy.wrap((AclMemberListContract.Presenter) presenter);
    }

    /**
     * 实例化
     */
    public static AclMemberListFragment newInstance(int scope, int mode, long orgId) {
        AclMemberListFragment fragment = new AclMemberListFragment();
        Bundle args = new Bundle();
        // These keys must match the ones onCreate reads back.
        args.putInt("intent_key_scope", scope);
        args.putInt("space_mode", mode);
        args.putLong("org_id", orgId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        super.onCreate(savedInstanceState);
        // Without arguments, scope, mode and orgId all stay 0 and activity is never set.
        if (getArguments() != null) {
            scope = getArguments().getInt("intent_key_scope", 0);
            permissionSettingMode = getArguments().getInt("space_mode", 0);
            orgId = getArguments().getLong("org_id");
            if (getActivity() instanceof DingtalkBaseActivity) {
                activity = (DingtalkBaseActivity) getActivity();
            }
        }
    }

    @Override
    public
    @Nullable
    View onCreateView( LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        // This fragment inflates its own layout; getLayoutId returns 0 and is not used for it.
        View rootView = inflater.inflate(R.layout.fragment_space_acl_member_list_layout, null);
        // The adapter receives the presenter, mode, root flag and org id before it is attached.
        // isRootFolder calls presenter.getFolderId, so the presenter is needed here as well.
        listView = (ListView) rootView.findViewById(R.id.list_view);
        adapter = new AclMemberAdapter(getActivity());
        adapter.presenter = presenter;
        adapter.permissionSettingMode = permissionSettingMode;
        adapter.isRootFolder = isRootFolder();
        adapter.orgId = orgId;
        listView.setAdapter(adapter);
        // 判断是否为编辑模式,如果是就在列表顶部添加新增成员入口
        if (permissionSettingMode == 1) {
            ListView tempListView = listView;
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.space_permission_setting_add_member, null);
            addMembersView = v.findViewById(R.id.ll_add_members);
            addMembersView.setOnClickListener(this);
            TextView tipView = (TextView)v.findViewById(R.id.tv_add_members_title);
            // At the root folder the entry is labelled for adding administrators. In other folders
            // it is labelled for adding share members.
            if (isRootFolder()) {
                tipView.setText(R.string.dt_cspace_co_folder_role_admin);
            } else {
                tipView.setText(R.string.dt_space_add_share_member_entry);
            }
            // The cast assumes the entry sits in a LinearLayout. The 16dp top margin is applied
            // only when layout params exist.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) addMembersView.getLayoutParams();
            if(null != params) {
                params.setMargins(0, DisplayUtils.dpToPx(activity, 16f), 0, 0);
            }
            tempListView.addHeaderView(v);
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        super.onActivityCreated(savedInstanceState);
        // 显示出成员列表
        presenter.loadMembers();
        /*广播接收*/
        if (receiver == null) {
            // The null check means only one receiver is created and registered, even if
            // onActivityCreated runs again. onDestroy clears the field.
            receiver = new BroadcastReceiver() {
                @Override
                public final void onReceive(Context context, Intent intent) {
                    // Broadcasts that arrive after destruction, or that carry no intent, are
                    // ignored.
                    if (!isDestroyed() && intent != null) {
                        // Picker results are accepted only when tagged "AclMemberListFragment",
                        // the same string getName returns, so picks made for other pages are
                        // skipped. The update action has no such check.
                        String activityIdentify = intent.getStringExtra("activity_identify");
                        String action = intent.getAction();
                        // 从通讯录选人
                        if ("com.workapp.choose.people.from.contact".equals(action) && TextUtils.equals("AclMemberListFragment", activityIdentify)) {
                            // A contact pick passes users and departments with null conversations.
                            // A group pick passes only conversations.
                            final List<UserIdentityObject> users = intent.getParcelableArrayListExtra("choose_user_identities");
                            final List<OrgDeptObject> departments = intent.getParcelableArrayListExtra("choose_department_array");
                            SpaceOperations.addMembers(getActivity(), presenter.getSpaceId(), presenter.getFolderId(), orgId, scope, permissionSettingMode, users, departments, null);
                            // 从团队群列表选群
                        } else if ("choose_enterprise_group_conversation".equals(action) && TextUtils.equals("AclMemberListFragment", activityIdentify)) {
                            final List<MessageRecipientDataObject> conversations = intent.getParcelableArrayListExtra("conversation");
                            SpaceOperations.addMembers(getActivity(), presenter.getSpaceId(), presenter.getFolderId(), orgId, scope, permissionSettingMode, null, null, conversations);
                            // 数据更新时刷新列表
                        } else if ("com.alibaba.dingtalk.space.update_data".equals(action)) {
                            presenter.loadMembers();
                        }
                    }
                }
            };
            // Only the three actions added here ever reach onReceive.
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.workapp.choose.people.from.contact");
            filter.addAction("choose_enterprise_group_conversation");
            filter.addAction("com.alibaba.dingtalk.space.update_data");
            LocalBroadcastHelper.getInstance(getActivity()).register(receiver, filter);
        }
    }

    @Override
    protected final int getLayoutId() {
        // 此fragment不用该方法初始化UI
        return 0;
    }

    @Override
    public final void showMembers( List<AclMemberModel> members) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        // The subtitle is replaced only when the helper returns non-empty count text. The adapter
        // is updated either way.
        String desc = AclMemberHelper.getMemberCountDesc(activity, members);
        if (!TextUtils.isEmpty(desc)) {
            activity.mActionBar.setSubtitle(desc);
        }
        adapter.setMembers(members);
    }

    @Override
    public final void sendUpdateBroadcast() {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        // This is the same action the receiver above reacts to by calling loadMembers again.
        Intent i = new Intent("com.alibaba.dingtalk.space.update_data");
        LocalBroadcastHelper.getInstance(AppContextHolder.get().getContext()).sendBroadcast(i);
    }

    @Override
    public final void showLoading() {
        // Once the activity is no longer alive, loading, tip and close requests are dropped, so
        // late presenter callbacks have no effect.
        if (DisplayUtils.isActivityAlive(activity)) {
            activity.showLoadingDialog();
        }
    }

    @Override
    public final void dismissLoading() {
        if (DisplayUtils.isActivityAlive(activity)) {
            activity.dismissLoadingDialog();
        }
    }

    @Override
    public final void showTips(int resId) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        if (DisplayUtils.isActivityAlive(activity)) {
            DisplayUtils.showToast(resId);
        }
    }

    @Override
    public final void closePage() {
        if (DisplayUtils.isActivityAlive(activity)) {
            // The loading dialog is dismissed before finishing, so it doesn't outlive the page.
            activity.dismissLoadingDialog();
            activity.finish();
        }
    }

    @Override
    public final void showError( String code,  String msg) {
        // The code is ignored and only the message is shown, with no liveness check.
        DisplayUtils.showToast(msg);
    }

    @Override
    public final boolean isAlive() {
        return DisplayUtils.isActivityAlive(activity);
    }

    @Override
    public final String getName() {
        // Must stay equal to the activity_identify value the receiver compares against.
        return "AclMemberListFragment";
    }

    /**
     * 添加新成员选择框
     */
    @Override
    public void onClick( View v) {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        // Only the header entry opens the dialog. The previous dialog is handed to the helper, and
        // the returned one replaces it.
        if (v != null && v.getId() == R.id.ll_add_members) {
            dialog = AclMemberHelper.showAddMemberDialog(activity, dialog, presenter, scope, isRootFolder(), orgId);
        }
    }

    @Override
    public void onDestroy() {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        // 移除广播接收
        if (receiver != null) {
            // The receiver is unregistered before super.onDestroy, using the same getActivity
            // lookup as registration. Clearing the field lets a later onActivityCreated register
            // again.
            LocalBroadcastHelper.getInstance(getActivity()).unregister(receiver);
            receiver = null;
        }
        super.onDestroy();
    }

    /**
     * 目前在 scope==0 && folderId==0 时，界面需要区分
     *
     * @return 是否为根目录
     */
    private boolean isRootFolder() {
        dex2jar7.mark(dex2jar7.check() ? 1 : 0);
        // The folder id is read from the presenter on each call. For example, scope 0 with folder
        // "0" gives true, while scope 1 with folder "0", or scope 0 with folder "5", gives false.
        return (scope == 0 && "0".equals(presenter.getFolderId()));
    }
}
