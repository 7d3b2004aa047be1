/*
 * Builds the page view in code as a FrameLayout that stacks the list, the empty view and a centred
 * spinner, with no layout resource. Subclasses supply the adapter, the loading hooks and the empty
 * view's content. The loaded flag decides whether onActivityCreated starts the first load or a
 * reload. showEmptyPage and showListPage switch which child is visible, and both hide the spinner.
 */
package com.alibaba.android.ding.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.alibaba.android.ding.widget.DingRimetListEmptyView;
import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;

/**
 * One page of the ding notification center: a list, a centred spinner while loading, and an empty
 * view. Subclasses give the adapter, load the data through their presenter and fill the empty view.
 * The first load starts once the view exists.
 */
public abstract class DingNotifyCenterAbstractFragment extends DingtalkBaseFragment {

    /**
     * These views and the adapter stay null until onCreateView runs, so each helper below checks
     * for null before touching them.
     */
    protected ListView listView;
    protected DingRimetListEmptyView emptyView;
    protected ProgressBar progressBar;
    protected BaseAdapter listAdapter;
    /**
     * Stays true for the rest of this instance's life, so a later onActivityCreated on the same
     * instance reloads instead of starting a second first load.
     */
    private boolean loaded;

    public abstract BaseAdapter createAdapter(Activity activity);

    /** Starts the first load (creates the presenter). */
    public abstract void loadData();

    /** Loads again from the start. */
    public abstract void reloadData();

    /** Reloads if the first load has been started. */
    public abstract void refreshIfReady();

    protected abstract void showEmptyView();

    @Override
    protected int getLayoutId() {
        // No layout id is given, because onCreateView below builds the whole view tree itself.
        return 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Children go in as list, empty view, then spinner; a FrameLayout draws later children on
        // top, so the spinner shows above both.
        FrameLayout root = new FrameLayout(getActivity());
        listView = new ListView(getActivity());
        root.addView(listView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        emptyView = new DingRimetListEmptyView(getActivity());
        // Starts hidden; only a subclass's showEmptyView makes it visible.
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        progressBar = new ProgressBar(getActivity());
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Runs on each view creation, so a subclass that keeps its own adapter reference gets it
        // replaced every time.
        listAdapter = createAdapter(getActivity());
        listView.setAdapter(listAdapter);
        // Both inherited view fields point at the same built root.
        mFragmentView = root;
        rootView = root;
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The first call runs loadData; every later call runs reloadData.
        if (!loaded) {
            loaded = true;
            loadData();
        } else {
            reloadData();
        }
    }

    protected final void showProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    protected final void hideProgress() {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * The list is hidden here, but the empty view's content and visibility are left to
     * showEmptyView, which is skipped when the view does not exist yet.
     */
    protected final void showEmptyPage() {
        hideProgress();
        if (listView != null) {
            listView.setVisibility(View.GONE);
        }
        if (emptyView != null) {
            showEmptyView();
        }
    }

    /**
     * The opposite of showEmptyPage: the empty view is hidden and the list is shown.
     */
    protected final void showListPage() {
        hideProgress();
        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        if (listView != null) {
            listView.setVisibility(View.VISIBLE);
        }
    }
}
