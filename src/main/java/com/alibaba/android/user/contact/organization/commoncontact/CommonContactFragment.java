/*
 * Builds the picker's first page as an expandable list created in code rather than from a layout.
 * onCreate reads the choose mode, onCreateView makes the list, and onActivityCreated adds the
 * optional friends header, attaches a CommonContactAdapter and fills it with loadGroups.
 * loadGroups reads the signed-in user's profile once, turns each organisation into a group with a
 * single root-department child, and expands every group. This class never refreshes the list
 * afterwards, and clickType is only stored and returned.
 */
package com.alibaba.android.user.contact.organization.commoncontact;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.android.dingtalk.userbase.UserEngine;
import com.alibaba.android.dingtalk.userbase.model.OrgEmployeeExtensionObject;
import com.alibaba.android.dingtalk.userbase.model.OrgNodeItemObject;
import com.alibaba.android.dingtalk.userbase.model.UserProfileExtensionObject;
import com.alibaba.android.user.contact.homepage.Composite;
import com.alibaba.android.user.contact.homepage.DepartmentItem;
import com.alibaba.android.user.contact.homepage.OrganizationGroup;
import com.alibaba.android.user.contact.organization.base.BaseContactFragment;
import com.alibaba.android.user.utils.OrgNodeItemUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * First page of the contact picker: one group per organisation of the current user, each holding
 * the organisation's root department, from which the picker walks into the organisation tree; and,
 * when the picker offers friends, an entry to the friends list.
 * Arguments: "choose_mode" (how picking works), "show_friends" (the request's isShowFriends).
 */
public class CommonContactFragment extends BaseContactFragment {

    private ExpandableListView listView;
    private CommonContactAdapter adapter;
    private int chooseMode;
    /** The kind of users the picker asks for (userTypeQuery of the activity); null for all. */
    private String clickType;

    @Override
    protected int getLayoutId() {
        return com.alibaba.android.user.R.layout.fragment_select_local_dept_contact;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing argument yields mode 2, and the value is handed unchanged to the adapter in
        // onActivityCreated.
        chooseMode = mFragmentArgs.getInt("choose_mode", 2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // No layout is inflated and super is not called, so both base view fields are pointed at
        // the list, which is then the whole fragment view.
        listView = new ExpandableListView(getActivity());
        // Removes the default expand arrow, since code expands every group anyway.
        listView.setGroupIndicator(null);
        mFragmentView = listView;
        rootView = listView;
        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (mFragmentArgs.getBoolean("show_friends", false)) {
            TextView friends = new TextView(getActivity());
            friends.setText(com.alibaba.android.user.R.string.tab_friends);
            // Converts 16 dp to pixels, truncated: density 2.0 gives 32 px and density 1.5 gives
            // 24 px, used on all four sides.
            int padding = (int) (16 * getResources().getDisplayMetrics().density);
            friends.setPadding(padding, padding, padding, padding);
            friends.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the header switches to the friends page, titled with the friends
                    // tab's text.
                    mFragmentSwitch.switchFragment("FriendsFragment", getString(com.alibaba.android.user.R.string.tab_friends));
                }
            });
            // The header is added before setAdapter on the next lines, an order that older Android
            // versions require for list headers.
            listView.addHeaderView(friends);
        }
        adapter = new CommonContactAdapter(getActivity(), mFragmentSwitch, chooseMode);
        listView.setAdapter(adapter);
        loadGroups();
    }

    private void loadGroups() {
        List<Composite> groups = new ArrayList<>();
        UserProfileExtensionObject me = UserEngine.getInstance().getCurrentUserProfileExtentionObject();
        // With no profile or no organisations, groups stays empty; the adapter is still set, so
        // the page shows at most the friends header.
        if (me != null && me.orgEmployees != null) {
            for (OrgEmployeeExtensionObject org : me.orgEmployees) {
                if (org == null) {
                    continue;
                }
                OrganizationGroup group = new OrganizationGroup(org);
                // The root node is built locally as a department node, and its child item is
                // labelled with the organisation's name.
                OrgNodeItemObject root = new OrgNodeItemObject();
                root.nodeType = OrgNodeItemObject.NodeType.DEPT;
                root.deptObject = OrgNodeItemUtils.getDeptObject(null, org.orgId);
                group.addChild(new DepartmentItem(org, root, org.orgName));
                groups.add(group);
            }
        }
        adapter.setList(groups);
        adapter.notifyDataSetChanged();
        // Expansion runs after the adapter has the new groups, so the indexes match them: with
        // three organisations, groups 0, 1 and 2 open.
        for (int i = 0; i < groups.size(); i++) {
            listView.expandGroup(i);
        }
    }

    public void setClickType(String clickType) {
        this.clickType = clickType;
    }

    public String getClickType() {
        return clickType;
    }
}
