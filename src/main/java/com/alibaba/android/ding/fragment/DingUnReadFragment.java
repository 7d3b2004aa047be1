/*
 * The presenter is built in loadData with viewCallback and reaches this fragment only through
 * setPresenter, so reloadData and refreshIfReady do nothing until then. Each batch of items
 * replaces the adapter's whole list. A null or empty batch shows the empty page, and so does any
 * error. onDestroy destroys the presenter.
 */
package com.alibaba.android.ding.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;

import com.alibaba.android.ding.activity.DingNotifyCenterActivity;

import java.util.List;

import unnamed.AppResources;
import unnamed.BasePresenter;
import unnamed.UnreadDingAdapter;
import unnamed.UnreadDingContract;
import unnamed.UnreadDingItem;
import unnamed.UnreadDingPresenter;

/**
 * Notify center tab for the dings the user has not read yet, driven by a presenter through
 * viewCallback.
 */
public class DingUnReadFragment extends DingNotifyCenterAbstractFragment {
    private UnreadDingAdapter adapter;
    public UnreadDingContract.Presenter presenter;
    /**
     * Whatever this holds when loadData runs is handed to the presenter's constructor.
     */
    public DingNotifyCenterActivity.UnreadCountListener notifyCenterInfo;

    @Override
    public final BaseAdapter createAdapter(Activity activity) {
        adapter = new UnreadDingAdapter(activity);
        return adapter;
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }

    @Override
    public final void loadData() {
        // The new object is not stored here; the presenter field is set only when setPresenter is
        // called on viewCallback.
        new UnreadDingPresenter(getActivity(), viewCallback, notifyCenterInfo);
    }

    @Override
    public final void reloadData() {
        // The presenter is null until setPresenter has run, so a reload before that is dropped.
        if (presenter != null) {
            presenter.refresh();
        }
    }

    @Override
    public final void refreshIfReady() {
        if (presenter != null) {
            presenter.refresh();
        }
    }

    @Override
    protected final void showEmptyView() {
        emptyView.setEmptyIconFontResource(AppResources.string.icon_message_fill);
        emptyView.setEmptyTextContentString("No unread dings");
        emptyView.setVisibility(View.VISIBLE);
    }

    /**
     * A field initializer, so it already exists when onActivityCreated calls loadData, even though
     * it is written below the methods.
     */
    private final UnreadDingContract.View viewCallback = new UnreadDingContract.View() {
        @Override
        public void setPresenter(BasePresenter presenter) {
            DingUnReadFragment.this.presenter = (UnreadDingContract.Presenter) presenter;
        }

        @Override
        public void showLoading() {
            DingUnReadFragment.this.showProgress();
        }

        @Override
        public void hideLoading() {
            DingUnReadFragment.this.hideProgress();
        }

        @Override
        public void showError(String code, String msg) {
            DingUnReadFragment.this.showEmptyPage();
        }

        @Override
        public void showItems(List<UnreadDingItem> items) {
            // Results that arrive after the fragment has been detached are ignored.
            if (!isAdded()) {
                return;
            }
            if (items == null || items.isEmpty()) {
                DingUnReadFragment.this.showEmptyPage();
            } else {
                DingUnReadFragment.this.showListPage();
                // The list is cleared before the new items are added, so each result replaces the
                // old one rather than appending to it.
                adapter.dataList.clear();
                adapter.dataList.addAll(items);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public boolean isActive() {
            // The presenter can use this to check whether the fragment is still added before it
            // delivers results.
            return DingUnReadFragment.this.isAdded();
        }
    };
}
