/*
 * Shows one of two group lists, chosen by the mode read from the fragment arguments in onCreate
 * (CREATE shows created groups, anything else joined groups), in an expandable list whose groups
 * are always expanded. The views are looked up in onCreateView, and the adapter, empty view and
 * listeners are set up in onActivityCreated. The fragment then registers with a hosting
 * MineGroupConversationActivity, which pushes both lists through onDataLoaded. updateGroups copies
 * the chosen list, expands every group and replaces the progress view with the list or the empty
 * view. The fragment unregisters in onDestroyView.
 */
package com.alibaba.android.dingtalkim.mygroup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.dingtalkbase.utils.DingtalkBaseConsts;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.android.dingtalkbase.widgets.views.RimetListEmptyView;
import com.alibaba.android.dingtalkim.R;
import com.alibaba.android.dingtalkim.activities.MineGroupConversationActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的群组 tab 页（【我创建的】或【我加入的】）
 * 数据从 {@link MineGroupConversationActivity} 中获取
 */
public class MineGroupConversationFragmentV2 extends DingtalkBaseFragment implements MineGroupConversationActivity.OnGroupLoadedListener {
    public static final String TAG = MineGroupConversationFragmentV2.class.getSimpleName();

    private ExpandableListView listView;
    private View progressView;
    private RimetListEmptyView emptyView;
    private ExpandableGroupConversationAdapter adapter;
    /**
     * Fragment-owned copy that updateGroups clears and refills, so the caller's list object is
     * never kept.
     */
    private List<GroupComponent> groupList = new ArrayList<>();
    /**
     * Set once in onCreate; MODE.fromValue never returns null, so later checks see CREATE or JOIN.
     */
    private MODE mode; //表示是【我创建的】还是【我加入的】显示形式

    private void setupAdapter() {
        adapter = new ExpandableGroupConversationAdapter(getActivity());
        listView.setAdapter(adapter);
        // groupList is still empty here; real data arrives later through onDataLoaded.
        adapter.setGroupList(groupList);
        emptyView.setEmptyImageResource(R.drawable.empty_group);
        if (mode == MODE.CREATE) {
            emptyView.setEmptyDescription(R.string.dt_contact_group_empty_create);
        } else {
            emptyView.setEmptyDescription(R.string.dt_contact_group_empty_join);
        }
        // The empty state is informational only, so its action button is hidden.
        emptyView.findViewById(R.id.btn_empty_action).setVisibility(View.GONE);
    }

    private void setupListeners() {
        listView.setOnGroupCollapseListener(null);
        // Returning true consumes the group click, so tapping a header cannot collapse it; with
        // expandGroup in updateGroups every group stays expanded.
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
        // Only a MineGroupConversationActivity host delivers data; under any other host
        // onDataLoaded is never called and the progress view stays.
        if (getActivity() instanceof MineGroupConversationActivity) {
            ((MineGroupConversationActivity) getActivity()).addGroupLoadedListener(this);
        }
    }

    private void updateGroups(List<GroupComponent> groups) {
        // The copy is refreshed even when detached, so the latest list is kept, but views are
        // touched only while the fragment is added.
        groupList.clear();
        if (groups != null && !groups.isEmpty()) {
            groupList.addAll(groups);
        }
        if (!isAdded()) {
            return;
        }
        adapter.setGroupList(groupList);
        // Each group index is expanded after the adapter gets the new list, e.g. three groups
        // expand indices 0, 1 and 2.
        for (int i = 0; i < groupList.size(); i++) {
            listView.expandGroup(i);
        }
        // A non-empty adapter shows the list; otherwise the list view is given the empty view,
        // which it displays because it has no rows.
        if (!adapter.isEmpty()) {
            listView.setVisibility(View.VISIBLE);
            progressView.setVisibility(View.GONE);
        } else {
            progressView.setVisibility(View.GONE);
            listView.setEmptyView(emptyView);
        }
        TraceUtils.trace("im", DingtalkBaseConsts.TRACE_TAG_LOAD_CONVERSATION, "load gp sz=" + groupList.size());
    }

    private void initView() {
        progressView = mFragmentView.findViewById(R.id.rl_progress);
        listView = (ExpandableListView) mFragmentView.findViewById(R.id.group_list);
        emptyView = (RimetListEmptyView) mFragmentView.findViewById(R.id.list_empty_view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_new_group_conversation;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setupAdapter();
        setupListeners();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing key reads as 0 from Bundle.getInt and so gives CREATE; getArguments must be
        // non-null here.
        this.mode = MODE.fromValue(getArguments().getInt("intent_key_group_mode"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        initView();
        return view;
    }

    @Override
    public void onDataLoaded(List<GroupComponent> createdGroups, List<GroupComponent> joinGroups) {
        // Both lists arrive together and only the one matching this tab's mode is used.
        if (mode == MODE.CREATE) {
            updateGroups(createdGroups);
        } else if (mode == MODE.JOIN) {
            updateGroups(joinGroups);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Mirrors the registration in setupListeners so the activity stops calling a fragment
        // whose views are gone.
        if (getActivity() instanceof MineGroupConversationActivity) {
            ((MineGroupConversationActivity) getActivity()).removeGroupLoadedListener(this);
        }
    }

    //利用bundle传参数进来
    public enum MODE {
        CREATE(0),
        JOIN(1);

        private int value;

        MODE(int value) {
            this.value = value;
        }

        /**
         * Maps bundle ints to modes: 0 gives CREATE, 1 gives JOIN, and any other value such as 5
         * also gives JOIN.
         */
        public static MODE fromValue(int value) {
            switch (value) {
                case 0:
                    return CREATE;
                case 1:
                    return JOIN;
                default:
                    return JOIN;
            }
        }

        public int getValue() {
            return this.value;
        }
    }
}
