/*
 * Ties the three entry buttons and a local broadcast receiver to the presenter's space, file and
 * org ids. A click either opens the member list directly or starts the contact picker tagged with
 * this fragment's identity. The picker's answer comes back as a broadcast, which pickReceiver
 * forwards to SpaceOperations.addMembers. The receiver is registered from onCreateView until
 * onDestroyView. showMembers refills the adapter and toggles the empty layout, so it needs the
 * view to exist first.
 */
package com.alibaba.dingtalk.cspace.functions.members;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.android.dingtalk.userbase.ContactInterface;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.BasePresenter;
import unnamed.DisplayUtils;
import unnamed.LocalBroadcastHelper;
import unnamed.R;
import unnamed.SpaceMembersContract;
import unnamed.SpaceOperations;

/**
 * The member list of a drive object: people, departments and chats by name, or the empty state
 * (iv_empty_icon, tv_empty_tip, tv_empty_desc) that a subclass words. The subclass's presenter
 * loads the members when the page is created. Manage opens the object's ACL member page; add people
 * and add a group pick from the contacts and hand the choice to the ACL's add page.
 */
public class SpaceMembersFragment extends DingtalkBaseFragment implements SpaceMembersContract.View {
    /**
     * Kept so that showMembers can reach ll_empty after creation. It is null until onCreateView
     * runs.
     */
    protected View rootView;
    protected SpaceMembersContract.Presenter presenter;
    private ArrayAdapter<String> adapter;
    /**
     * Handles the answers to both actions registered in onCreateView. The activity_identify check
     * drops broadcasts from pickers started by other screens, which send the same actions. A
     * missing presenter or activity also drops the answer.
     */
    private final BroadcastReceiver pickReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (presenter == null || getActivity() == null
                    || !"SpaceMembersFragment".equals(intent.getStringExtra("activity_identify"))) {
                return;
            }
            // A group pick carries conversations only, so users and departments are passed as
            // null. A people pick carries user identities and departments but no conversations.
            // The two zero arguments are the same in both calls.
            if ("choose_enterprise_group_conversation".equals(intent.getAction())) {
                SpaceOperations.addMembers(getActivity(), presenter.getSpaceId(), presenter.getFileId(), presenter.getOrgId(),
                        0, 0, null, null, intent.getParcelableArrayListExtra("conversation"));
            } else {
                SpaceOperations.addMembers(getActivity(), presenter.getSpaceId(), presenter.getFileId(), presenter.getOrgId(),
                        0, 0, intent.getParcelableArrayListExtra("choose_user_identities"),
                        intent.getParcelableArrayListExtra("choose_department_array"), null);
            }
        }
    };
    /**
     * One listener serves all three buttons, which it tells apart by view id. Clicks made before a
     * presenter is set do nothing.
     */
    private final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (presenter == null) {
                return;
            }
            // Manage runs its hook and opens the member list without the picker, so it returns
            // before the picker bundle is built.
            if (v.getId() == R.id.tv_members_manage) {
                onManageClicked();
                SpaceOperations.openMemberList(getActivity(), presenter.getSpaceId(), presenter.getFileId(), presenter.getOrgId(), 0, 0);
                return;
            }
            // Any id other than manage and add-group counts as add-member, which is the only other
            // button registered.
            boolean group = v.getId() == R.id.tv_members_add_group;
            if (group) {
                onAddGroupClicked();
            } else {
                onAddMemberClicked();
            }
            // One request shape serves both add buttons, limited to the presenter's org.
            // show_group is true only for add-group. The activity_identify value must match the
            // string pickReceiver checks, or the picker's answer is ignored.
            Bundle bundle = new Bundle();
            bundle.putInt("choose_mode", 0);
            bundle.putInt("choose_people_action", 0);
            bundle.putLong("choose_enterprise_oid", presenter.getOrgId());
            bundle.putBoolean("show_group", group);
            bundle.putString("activity_identify", "SpaceMembersFragment");
            ContactInterface.getInstance().startChoose(getActivity(), bundle);
        }
    };

    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = (SpaceMembersContract.Presenter) presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_space_members_layout, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.list_view);
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        rootView.findViewById(R.id.tv_members_manage).setOnClickListener(clickListener);
        rootView.findViewById(R.id.tv_members_add_group).setOnClickListener(clickListener);
        rootView.findViewById(R.id.tv_members_add_member).setOnClickListener(clickListener);
        // Listens for both the contact pick action and the group conversation action. This
        // registration pairs with the unregister in onDestroyView, so a recreated view registers
        // again.
        IntentFilter filter = new IntentFilter("com.workapp.choose.people.from.contact");
        filter.addAction("choose_enterprise_group_conversation");
        LocalBroadcastHelper.getInstance(getActivity()).registerReceiver(pickReceiver, filter);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (presenter != null) {
            presenter.loadMembers();
        }
    }

    /**
     * Returns the same layout that onCreateView inflates directly.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_space_members_layout;
    }

    @Override
    public void showMembers(List<String> names) {
        // Replaces all rows. An empty list shows ll_empty and a non-empty one hides it.
        adapter.clear();
        adapter.addAll(names);
        rootView.findViewById(R.id.ll_empty).setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showError(String code, String msg) {
        DisplayUtils.showToast(msg);
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the base teardown, so no pick answer reaches a view that is being
        // destroyed.
        LocalBroadcastHelper.getInstance(getActivity()).unregisterReceiver(pickReceiver);
        super.onDestroyView();
    }

    @Override
    public boolean isActive() {
        return isAdded() && !isDetached();
    }

    /** Click hooks of the page's manage, add-group and add-member entries, for the subclass's stats. */
    protected void onManageClicked() {
    }

    protected void onAddGroupClicked() {
    }

    protected void onAddMemberClicked() {
    }
}
