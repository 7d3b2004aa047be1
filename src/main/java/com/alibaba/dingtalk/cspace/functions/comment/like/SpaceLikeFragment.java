/*
 * Shows the likes tab as a plain list of names. onCreateView builds a ListView over an empty
 * string adapter, and onActivityCreated asks the presenter to load the likes. Each showLikes
 * answer then replaces the rows with every like's author name, and errors only raise a toast.
 */
package com.alibaba.dingtalk.cspace.functions.comment.like;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alibaba.dingtalk.cspace.fragment.CSpaceBaseFragment;

import java.util.ArrayList;
import java.util.List;

import unnamed.BasePresenter;
import unnamed.CommentContentModel;
import unnamed.DisplayUtils;
import unnamed.SpaceLikeContract;

/**
 * The likes tab of a drive object's comment page: the names of the people who liked it.
 */
public class SpaceLikeFragment extends CSpaceBaseFragment implements SpaceLikeContract.LikeView {
    /**
     * Set only through setPresenter. If it is still null at onActivityCreated, nothing is loaded
     * and the list stays empty.
     */
    SpaceLikeContract.Presenter presenter;
    private ArrayAdapter<String> adapter;

    public static SpaceLikeFragment newInstance() {
        return new SpaceLikeFragment();
    }

    @Override
    public void setPresenter(BasePresenter presenter) {
        this.presenter = (SpaceLikeContract.Presenter) presenter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (presenter != null) {
            presenter.loadLikes();
        }
    }

    @Override
    public void showLikes(List<CommentContentModel> likes) {
        // Clearing first makes each call a full replacement, so repeated loads never stack
        // duplicate names. An empty list leaves no rows, and likes itself must not be null.
        adapter.clear();
        for (CommentContentModel like : likes) {
            adapter.add(like.authorName);
        }
    }

    @Override
    public void showError(String code, String msg) {
        DisplayUtils.showToast(msg);
    }

    @Override
    public boolean isActive() {
        return isAdded() && !isDetached();
    }
}
