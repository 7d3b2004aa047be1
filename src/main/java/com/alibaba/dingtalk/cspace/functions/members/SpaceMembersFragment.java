package com.alibaba.dingtalk.cspace.functions.members;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.BasePresenter;
import unnamed.DisplayUtils;
import unnamed.R;
import unnamed.SpaceMembersContract;

/**
 * The member list of a drive object: people, departments and chats by name, or the empty state
 * (iv_empty_icon, tv_empty_tip, tv_empty_desc) that a subclass words. The subclass's presenter
 * loads the members when the page is created.
 */
public class SpaceMembersFragment extends DingtalkBaseFragment implements SpaceMembersContract.View {
    protected View rootView;
    protected SpaceMembersContract.Presenter presenter;
    private ArrayAdapter<String> adapter;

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
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (presenter != null) {
            presenter.loadMembers();
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_space_members_layout;
    }

    @Override
    public void showMembers(List<String> names) {
        adapter.clear();
        adapter.addAll(names);
        rootView.findViewById(R.id.ll_empty).setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showError(String code, String msg) {
        DisplayUtils.showToast(msg);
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
