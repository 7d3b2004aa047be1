/*
 * Shows the users, departments and group conversations picked for a space's access list, and lets
 * the user confirm adding them. newInstance packs the scope, mode, org id, root-path flag and the
 * three selection lists into the arguments. onCreate reads the scalar values back, onCreateView
 * builds the list adapter, and onActivityCreated passes the selections to the presenter. The
 * presenter must be set through setPresenter before onCreateView, because the adapter copies the
 * reference then. The presenter answers through the MemberView callbacks, and most of them do
 * nothing once the host activity is no longer alive.
 */
package com.alibaba.dingtalk.cspace.functions.permission;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.model.OrgDeptObject;
import com.alibaba.android.dingtalk.userbase.model.UserIdentityObject;
import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.base.model.MessageRecipientDataObject;
import com.alibaba.dingtalk.cspace.model.AclMemberModel;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.wukong.im.Conversation;
import com.pnf.dex2jar7;

import java.util.ArrayList;
import java.util.List;

import unnamed.AclMemberListAdapter;
import unnamed.AddAclMembersContract;
import unnamed.AppContextHolder;
import unnamed.BasePresenter;
import unnamed.DisplayUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.R;
import unnamed.RuntimeChecks;
import unnamed.ValueUtils;

/**
 * Space addAcl members
 */
public class AddAclMembersFragment extends DingtalkBaseFragment implements View.OnClickListener, AddAclMembersContract.MemberView {
    /**
     * Read from the "space_mode" argument and copied into the adapter; the value 1 also adds a
     * subtitle header above the list.
     */
    private int      spaceMode  = 0;
    private boolean  isRootPath = false;
    private int      scope      = 0;
    private TextView titleView;
    /**
     * Set only when the host is a DingtalkBaseActivity, so it can stay null; the UI callbacks pass
     * it to DisplayUtils.isActivityAlive before touching it.
     */
    private DingtalkBaseActivity activity;
    private ListView listView;
    private AclMemberListAdapter adapter;

    /**
     * presenter
     */
    private AddAclMembersContract.Presenter presenter;

    /**
     * 设置 presenter
     * 
     * @param basePresenter presenter
     */
    @Override
    public void setPresenter(BasePresenter basePresenter) {
        // Any other BasePresenter type fails here with a ClassCastException. The reference must be
        // in place before onCreateView, which hands it to the adapter.
        this.presenter = RuntimeChecks.checkNotNull((AddAclMembersContract.Presenter) basePresenter);
    }

    @Override
    protected final int getLayoutId() {
        return 0;
    }

    /**
     * The space's organization id, read from "org_id"; when above 0, updateMembers compares each
     * member's organization against it.
     */
    private long orgId;

    /**
     * newInstance
     * 
     * @param scope 范围
     * @param orgId 组织id
     * @param permissionSettingMode 模式
     * @param isRootPath 是否是公共目录根目录
     * @param chooseUserIdentityObjects 选择的用户
     * @param chooseDepartmentObjectArray 选择的部门
     * @param messageRecipientDataObjects 选择的会话
     */
    public static AddAclMembersFragment newInstance(final int scope, final long orgId, final int permissionSettingMode,
                                                    final boolean isRootPath, List<UserIdentityObject> chooseUserIdentityObjects,
                                                    List<OrgDeptObject> chooseDepartmentObjectArray, List<MessageRecipientDataObject> messageRecipientDataObjects) {
        AddAclMembersFragment f = new AddAclMembersFragment();
        Bundle args = new Bundle();
        args.putInt("intent_key_scope", scope);
        args.putInt("space_mode", permissionSettingMode);
        args.putLong("org_id", orgId);
        args.putBoolean("is_root_path", isRootPath);
        // Each list is cast to ArrayList, so callers must pass an ArrayList of Parcelable items. A
        // null list leaves its key absent, and onActivityCreated then reads null for it.
        if (chooseUserIdentityObjects != null) {
            args.putParcelableArrayList("choose_user_identities", (ArrayList<? extends Parcelable>) chooseUserIdentityObjects);
        }
        if (chooseDepartmentObjectArray != null) {
            args.putParcelableArrayList("choose_department_array", (ArrayList<? extends Parcelable>) chooseDepartmentObjectArray);
        }
        if (messageRecipientDataObjects != null) {
            args.putParcelableArrayList("conversation", (ArrayList<? extends Parcelable>) messageRecipientDataObjects);
        }
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        dex2jar7.record(dex2jar7.isEnabled() ? 1 : 0);
        super.onCreate(savedInstanceState);
        // Without arguments every field keeps its default, and activity also stays null because
        // that assignment sits inside this check.
        if (null != getArguments()) {
            scope = getArguments().getInt("intent_key_scope", 0);
            spaceMode = getArguments().getInt("space_mode", 0);
            isRootPath = getArguments().getBoolean("is_root_path", false);
            orgId = getArguments().getLong("org_id");
            if (getActivity() instanceof DingtalkBaseActivity) {
                activity = (DingtalkBaseActivity) getActivity();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        dex2jar7.record(dex2jar7.isEnabled() ? 1 : 0);
        View root = inflater.inflate(R.layout.fragment_space_acl_member_list_layout, null);
        listView = (ListView) root.findViewById(R.id.list_view);
        adapter = new AclMemberListAdapter(getActivity());
        // The adapter gets a snapshot of the presenter and settings; changing these fields later
        // does not reach it.
        adapter.presenter = this.presenter;
        adapter.spaceMode = this.spaceMode;
        adapter.isRootPath = this.isRootPath;
        adapter.orgId = this.orgId;
        listView.setAdapter(adapter);

        // In mode 1 a header with the share-member subtitle is inflated, but only while the host
        // activity is alive.
        if (spaceMode == 1) {
            final View headView = DisplayUtils.isActivityAlive(activity)
                    ? LayoutInflater.from(getActivity()).inflate(R.layout.space_permission_setting_member_title, null)
                    : null;
            if (headView != null) {
                titleView = (TextView) headView.findViewById(R.id.tv_member_selected_title);
                titleView.setText(R.string.dt_space_add_share_member_subtitle);
            }
            listView.addHeaderView(headView);
        }
        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        dex2jar7.record(dex2jar7.isEnabled() ? 1 : 0);
        super.onActivityCreated(savedInstanceState);
        // Assumes the arguments exist; the user and department lists go to the presenter as they
        // are, possibly null.
        List<UserIdentityObject> chooseUserIdentityObjects = getArguments()
                .getParcelableArrayList("choose_user_identities");
        List<OrgDeptObject> chooseDepartmentObjectArray = getArguments()
                .getParcelableArrayList("choose_department_array");
        List<MessageRecipientDataObject> messageRecipientDataObjects = getArguments()
                .getParcelableArrayList("conversation");
        presenter.setUsers(chooseUserIdentityObjects);
        presenter.setDepartments(chooseDepartmentObjectArray);
        // Keeps only group-conversation recipients that wrap a DingtalkConversation with a
        // non-null mConversation. For example, a single chat, a group with a null conversation and
        // a valid group yield a list of one. setConversations is not called at all for a null or
        // empty list.
        if (messageRecipientDataObjects != null && messageRecipientDataObjects.size() != 0) {
            List<Conversation> chooseConversations = new ArrayList<>();
            for (MessageRecipientDataObject messageRecipientDataObject : messageRecipientDataObjects) {
                if (messageRecipientDataObject == null || messageRecipientDataObject.getType() != MessageRecipientDataObject.MessageDataType.GROUP_CONVERSATION) {
                    continue;
                }
                if (messageRecipientDataObject.getData() instanceof DingtalkConversation) {
                    DingtalkConversation conversation = ((DingtalkConversation) messageRecipientDataObject.getData());
                    if (conversation != null) {
                        Conversation c = conversation.mConversation;
                        if (c != null) {
                            chooseConversations.add(c);
                        }
                    }
                }
            }
            presenter.setConversations(chooseConversations);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        dex2jar7.record(dex2jar7.isEnabled() ? 1 : 0);
        // Item id 1 is the one onOptionsItemSelected treats as confirm.
        menu.add(0, 1, 0, R.string.dt_ding_select_deadline_confirm).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        dex2jar7.record(dex2jar7.isEnabled() ? 1 : 0);
        // The confirm item hands the work to presenter.submit; any other item goes to the base
        // class.
        if (item.getItemId() == 1) {
            presenter.submit();
        } else {
            return super.onOptionsItemSelected(item);
        }
        return false;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * update
     * 
     * @param adapterDatas 适配器数据
     */
    @Override
    public final void updateMembers(final List<AclMemberModel> adapterDatas) {
        dex2jar7.record(dex2jar7.isEnabled() ? 1 : 0);
        if (!DisplayUtils.isActivityAlive(activity)) {
            return;
        }
        // With 3 members the title becomes the add-member string followed by " (3)"; a null or
        // empty list shows the bare string.
        if (adapterDatas != null && adapterDatas.size() > 0) {
            final String addPrefix = getString(R.string.dt_space_add_share_member_title);
            DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
            sb.append(addPrefix).append(" ").append("(").append(adapterDatas.size()).append(")");
            activity.mActionBar.setTitle(sb.toString());
        } else {
            activity.mActionBar.setTitle(R.string.dt_space_add_share_member_title);
        }
        // The adapter receives the list even when it is null or empty.
        adapter.setData(adapterDatas);

        // 成员中有不属于当前组织的，提示外部成员
        if (adapterDatas != null && adapterDatas.size() > 0 && orgId > 0) {
            boolean hasExternalMember = false;
            for (AclMemberModel data : adapterDatas) {
                if (data != null && orgId != ValueUtils.toLong(data.getOrgID(), 0L)) {
                    hasExternalMember = true;
                    break;
                }
            }
            if (hasExternalMember) {
                DisplayUtils.showToast(R.string.dt_space_permission_setting_external_hint);
            }
        }
    }

    @Override
    public final void sendUpdateBroadcast() {
        dex2jar7.record(dex2jar7.isEnabled() ? 1 : 0);
        // Sent through the local broadcast helper with the application context, so it does not
        // depend on the fragment being attached.
        Intent intent = new Intent("com.alibaba.dingtalk.space.update_data");
        LocalBroadcastHelper.getInstance(AppContextHolder.getInstance().getContext()).sendBroadcast(intent);
    }

    @Override
    public final void closePage() {
        if (DisplayUtils.isActivityAlive(activity)) {
            activity.finish();
        }
    }

    @Override
    public final void showLoading() {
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
    public final void showTips(final int res) {
        dex2jar7.record(dex2jar7.isEnabled() ? 1 : 0);
        if (DisplayUtils.isActivityAlive(activity)) {
            DisplayUtils.showToast(res);
        }
    }

    /**
     * Has the same effect as dismissLoading.
     */
    @Override
    public final void dismissLoading2() {
        if (DisplayUtils.isActivityAlive(activity)) {
            activity.dismissLoadingDialog();
        }
    }

    @Override
    public final void showError(String errorCode, String errorMessage) {
        // Unlike the other callbacks, this runs without the alive check and shows only the
        // message, ignoring errorCode.
        DisplayUtils.showToast(errorMessage);
    }

    /**
     * 页面是否存活
     */
    @Override
    public final boolean isAlive() {
        // Lets the presenter skip view updates after the host activity has gone.
        return DisplayUtils.isActivityAlive(activity);
    }
}
