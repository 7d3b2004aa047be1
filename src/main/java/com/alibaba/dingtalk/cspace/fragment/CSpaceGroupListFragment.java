/*
 * Builds the view entirely in code: a FrameLayout holds a ListView, fed by a plain ArrayAdapter of
 * names, and a centered ProgressBar that starts hidden. Once the activity exists, the fragment
 * asks its host to load groups, and the host answers through setGroups and stopLoading. A row tap
 * is mapped back by its position to the matching model in the groups list.
 */
package com.alibaba.dingtalk.cspace.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.alibaba.dingtalk.cspace.model.CSpaceGroupModel;

import java.util.ArrayList;

import unnamed.SpaceGroupListener;

/**
 * The group conversations of an org as spaces, one row a group (its name). The page that holds
 * it (a SpaceGroupListener) loads the groups into it and opens a clicked one.
 */
public class CSpaceGroupListFragment extends CSpaceBaseFragment {
    private static final String ARG_MODE = "space_mode";

    public View loadingView;
    private ListView listView;
    private ArrayAdapter<String> adapter;
    /**
     * Kept in step with the adapter's names: index i here is row i on screen, which is how a click
     * finds its model.
     */
    private final ArrayList<CSpaceGroupModel> groups = new ArrayList<>();

    public static CSpaceGroupListFragment newInstance(int mode) {
        CSpaceGroupListFragment fragment = new CSpaceGroupListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        listView = new ListView(inflater.getContext());
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps do nothing unless the host implements SpaceGroupListener and the position
                // still maps to a stored model.
                if (getActivity() instanceof SpaceGroupListener && position < groups.size()) {
                    ((SpaceGroupListener) getActivity()).onGroupClicked(groups.get(position));
                }
            }
        });
        root.addView(listView);
        loadingView = new ProgressBar(inflater.getContext());
        loadingView.setVisibility(View.GONE);
        // The spinner sits over the list at its natural size, centered.
        root.addView(loadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER));
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Asking only here means onCreateView has already built the adapter by the time the host
        // calls setGroups.
        if (getActivity() instanceof SpaceGroupListener) {
            ((SpaceGroupListener) getActivity()).loadGroups();
        }
    }

    /** Shows these groups (none for null). */
    public void setGroups(ArrayList<CSpaceGroupModel> list) {
        // The caller's entries are copied into this list, so later changes to the caller's list do
        // not show here.
        groups.clear();
        if (list != null) {
            groups.addAll(list);
        }
        // Before onCreateView has run there is no adapter, and only the backing list is updated.
        if (adapter != null) {
            adapter.clear();
            for (CSpaceGroupModel group : groups) {
                adapter.add(group.getGroupName());
            }
        }
    }

    /**
     * This only hides the spinner; showing it is up to whoever holds the public loadingView field.
     */
    public void stopLoading() {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }
}
