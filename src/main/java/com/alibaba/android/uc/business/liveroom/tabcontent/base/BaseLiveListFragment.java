/*
 * Base for live-room tabs that show a list with pull-to-refresh and load-more. initView runs from
 * onViewCreated after the base setup; it binds the refresh layout, header, footer and RecyclerView
 * from a shared layout, creates the adapter and lets the subclass register binders. Pull gestures
 * call the subclass's refresh and loadMore, which report back through handleLoadDataSuccess or
 * handleLoadDataFailure. Those two methods close the refresh and load animations, track the
 * no-more-data state and switch between the content, empty and error pages.
 */
package com.alibaba.android.uc.business.liveroom.tabcontent.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.uc.base.view.recyclerview.BaseAdapter;
import com.alibaba.android.uc.business.liveroom.tabcontent.base.refresh.LiveSmartRefreshFooter;
import com.alibaba.android.uc.business.liveroom.tabcontent.base.refresh.LiveSmartRefreshHeader;
import com.alibaba.android.ucfeeds.R;
import com.alibaba.android.uc.business.liveroom.tabcontent.base.refresh.LiveSmartRefreshLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.calteno.mvvm.BaseViewModel;
import com.calteno.open.foundation.utils.ui.ThrottleClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseLiveListFragment<T extends BaseViewModel, D> extends BaseLiveFragment<T> {

    /**
     * These int constants tell a pull-down refresh (0) from a pull-up load (1).
     */
    public @interface ListPullState {

        /**
         * 下拉刷新
         */
        int PullDown = 0;

        /**
         * 上拉加载
         */
        int PullUp = 1;
    }

    protected BaseAdapter<D> mAdapter;

    protected RecyclerView mRecyclerView;

    protected LinearLayoutManager mLayoutManager;

    protected SmartRefreshLayout mRefreshLayout;

    protected LiveSmartRefreshHeader mHeader;

    protected LiveSmartRefreshFooter mFooter;

    /**
     * Mirrors whether the footer is locked in its no-more-data state, so the lock is lifted only
     * when it was set or on a refresh.
     */
    private boolean noMoreData;

    /**
     * 添加 itemBinder
     */
    protected abstract void addItemBinder(@NonNull BaseAdapter<D> adapter);

    /**
     * 刷新
     */
    protected abstract void refresh();

    /**
     * 加载更多
     */
    protected abstract void loadMore(@Nullable D lastValue);

    /**
     * 布局id
     */
    @Override
    @LayoutRes
    protected int getLayoutResId() {
        return R.layout.base_live_list_fragment;
    }

    /**
     * 下拉刷新回调
     */
    private void onRefreshRequested(RefreshLayout refreshLayout) {
        refresh();
    }

    /**
     * 上拉加载更多回调
     */
    private void onLoadMoreRequested(RefreshLayout refreshLayout) {
        // Load-more asks for the page after the last item shown.
        loadMore(mAdapter.getItemCount() > 0 ? mAdapter.getData(mAdapter.getItemCount() - 1) : null);
    }

    /**
     * 标记没有更多数据
     */
    private void markNoMoreData() {
        mRefreshLayout.finishLoadMoreWithNoMoreData();
        noMoreData = true;
    }

    protected void handleLoadDataFailure() {
        // Both animations are closed as failed because the call does not say which request failed.
        // The error page replaces the list only when no items are shown, so a failed load-more
        // keeps the existing items.
        mRefreshLayout.finishRefresh(false);
        mRefreshLayout.finishLoadMore(false);
        if (mAdapter.getItemCount() <= 0) {
            showErrorPage();
        }
    }

    protected void handleLoadDataSuccess(boolean isRefresh, @Nullable List<D> data, boolean hasMoreData) {
        mRefreshLayout.finishRefresh(true);
        // With no more data, the load ends and the footer is locked. With more data, the lock is
        // lifted after an earlier lock or on any refresh; for example, a refresh after the last
        // page lets loading work again.
        if (!hasMoreData) {
            markNoMoreData();
        } else {
            if (noMoreData || isRefresh) {
                mRefreshLayout.resetNoMoreData();
                noMoreData = false;
            }
            mRefreshLayout.finishLoadMore(true);
        }

        // The given list replaces all adapter contents as a copy, so a load-more caller must pass
        // every item, not just the new page. Null becomes an empty list and leads to the
        // no-content page.
        mAdapter.setDatas(data == null ? Collections.emptyList() : new ArrayList<>(data));
        mAdapter.notifyDataSetChanged();

        if (mAdapter.getItemCount() > 0) {
            showContentPage();
        } else {
            showNoContentPage();
        }
    }

    protected void initView(@NonNull View view, @Nullable Bundle savedInstanceState) {
        mRefreshLayout = view.findViewById(R.id.live_refresh_layout);
        mRefreshLayout.setEnableLoadMore(true);
        // The footer follows the content when there is no more data and, on a
        // LiveSmartRefreshLayout, also on error.
        mRefreshLayout.setEnableFooterFollowWhenNoMoreData(true);
        if (mRefreshLayout instanceof LiveSmartRefreshLayout) {
            ((LiveSmartRefreshLayout) mRefreshLayout).setEnableFooterFollowWhenError(true);
        }
        mRefreshLayout.setOnLoadMoreListener(this::onLoadMoreRequested);
        mRefreshLayout.setOnRefreshListener(this::onRefreshRequested);

        mAdapter = new BaseAdapter<>(requireContext());
        // Binders are registered before the adapter is attached to the RecyclerView.
        addItemBinder(mAdapter);

        mLayoutManager = new LinearLayoutManager((requireContext()));
        mRecyclerView = view.findViewById(R.id.live_recycler_view);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Item animations are off, and every result swaps the whole data set through
        // notifyDataSetChanged.
        mRecyclerView.setItemAnimator(null);
        mRecyclerView.setAdapter(mAdapter);

        mFooter = view.findViewById(R.id.sr_custom_footer);
        // The footer takes its tip texts from the subclass's generator.
        mFooter.setTipsGenerator(getTipsGenerator());

        mHeader = view.findViewById(R.id.sr_custom_header);

        // One listener serves both the error view and the empty view, and each tap goes to
        // onRetryClick.
        ThrottleClickListener listener = new ThrottleClickListener() {
            @Override
            public void onSafeClick(View view) {
                onRetryClick(view);
            }
        };
        mBaseFrameLayout.setOnErrorViewClicked(listener);
        mBaseFrameLayout.setOnNoContentViewClicked(listener);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Because this comes after the base onViewCreated, getArgumentParams and observeLiveData
        // run before mAdapter and mRefreshLayout are assigned.
        initView(view, savedInstanceState);
    }
}
