/*
 * Notify-center tab that lists comment reminders through a presenter. loadData creates a
 * CommentRemindPresenter with viewCallback and notifyCenterInfo. The presenter field is filled
 * only when setPresenter is called on viewCallback, and refresh, reload and destroy all go through
 * that field. viewCallback turns presenter calls into progress, empty-page and list-page updates
 * on the base class, and it replaces the adapter's data on each showItems.
 */
package com.alibaba.android.ding.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;

import com.alibaba.android.ding.activity.DingNotifyCenterActivity;

import java.util.List;

import unnamed.AppResources;
import unnamed.CommentRemindAdapter;
import unnamed.CommentRemindContract;
import unnamed.CommentRemindPresenter;
import unnamed.CommentRemindItem;
import unnamed.BasePresenter;

public class DingCommentRemindFragment extends DingNotifyCenterAbstractFragment {
    private CommentRemindAdapter adapter;
    private CommentRemindContract.Presenter presenter;

    public static void reset() {
    }

    @Override
    public final BaseAdapter createAdapter(Activity activity) {
        adapter = new CommentRemindAdapter(activity);
        return adapter;
    }

    @Override
    public void onDestroy() {
        // Expects setPresenter to have run before destruction, since presenter is assigned nowhere
        // else.
        presenter.destroy();
        super.onDestroy();
    }

    @Override
    public final void loadData() {
        // The new instance is not kept here; it reaches the field only through
        // viewCallback.setPresenter.
        new CommentRemindPresenter(getActivity(), viewCallback, notifyCenterInfo);
    }

    @Override
    public final void reloadData() {
        presenter.refresh();
    }

    @Override
    public final void refreshIfReady() {
        // Does nothing until a presenter has been registered.
        if (presenter != null) {
            presenter.refresh();
        }
    }

    @Override
    protected final void showEmptyView() {
        emptyView.setEmptyIconFontResource(AppResources.string.icon_message_fill);
        emptyView.setEmptyTextContent(AppResources.string.dt_ding_empty_no_new_reply);
        emptyView.setVisibility(View.VISIBLE);
    }

    public DingNotifyCenterActivity.CommentCountListener notifyCenterInfo;

    private CommentRemindContract.View viewCallback = new CommentRemindContract.View() {
        @Override
        public void setPresenter(BasePresenter presenter) {
            CommentRemindContract.Presenter commentRemindPresenter = (CommentRemindContract.Presenter) presenter;
            DingCommentRemindFragment.this.presenter = commentRemindPresenter;
        }

        @Override
        public void showLoading() {
            DingCommentRemindFragment.this.showProgress();
        }

        @Override
        public void hideLoading() {
            DingCommentRemindFragment.this.hideProgress();
        }

        @Override
        public void showError(String title, String msg) {
            // Title and message are ignored; any error shows the empty page.
            DingCommentRemindFragment.this.showEmptyPage();
        }

        @Override
        public void showItems(List<CommentRemindItem> items) {
            // Items delivered after detachment are dropped.
            if (!isAdded()) {
                return;
            }

            if (items == null || items.isEmpty()) {
                DingCommentRemindFragment.this.showEmptyPage();
            } else {
                DingCommentRemindFragment.this.showListPage();
                // The adapter's list is replaced in full, so each call shows only the latest
                // items.
                adapter.dataList.clear();
                adapter.dataList.addAll(items);
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        public boolean isActive() {
            // Reports whether the fragment is still attached.
            return DingCommentRemindFragment.this.isAdded();
        }

    };
}
