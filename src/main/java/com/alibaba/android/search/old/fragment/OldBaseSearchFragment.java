/*
 * Base for the older search result groups. onActivityCreated chooses a list view by showDetail,
 * adds a title header and a "view more" footer, hides the soft keyboard on touch, and calls
 * onLoadMore when scrolling stops at the bottom while canLoadMore is set. Subclasses supply the
 * adapter, the title and the more-click and load-more behaviour. setKeyWord and setShowDetail must
 * run before onActivityCreated, because the list choice reads showDetail. The "view more" footer
 * and the loading footer are each added only when the list has no footer at all.
 */
package com.alibaba.android.search.old.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.DingtalkBaseFragment;
import com.alibaba.android.search.SearchConsts;
import com.alibaba.android.search.widget.ExtendedListView;

import java.util.List;

import unnamed.DisplayUtils;
import unnamed.PagerController;
import unnamed.R;
import unnamed.SearchAdapter;
import unnamed.SearchLogRecord;
import unnamed.SearchResultItem;

public abstract class OldBaseSearchFragment extends DingtalkBaseFragment {

    protected SearchAdapter adapter;
    protected String keyWord;
    protected boolean showFooter;
    protected PagerController listener;
    protected boolean showDetail;

    private View footerView;
    private ListView listView;
    /**
     * Recorded in onActivityCreated and showResults, and passed to createAdapter.
     */
    Activity activity;

    /**
     * 显示加载更多的view
     */
    private View loadingView;
    /**
     * Gates the scroll-triggered onLoadMore; it is false unless a subclass sets it.
     */
    boolean canLoadMore = false;
    protected SearchLogRecord searchLog;

    /**
     * 设置keyword
     */
    public final void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    /**
     * 如果是detail页面
     */
    public final void setShowDetail(boolean showDetail) {
        this.showDetail = showDetail;
    }

    /**
     * 设置是否显示footerView
     */
    public final void setShowFooter(boolean showFooter) {
        // Before the list exists, updateFooter does nothing; the flag then takes effect when
        // onActivityCreated calls updateFooter.
        this.showFooter = showFooter;
        updateFooter();
    }

    /**
     * 是否加载更多视图
     */
    public final void setLoadingFooter(boolean show) {
        // Inflated once on first use and reused for every later show or hide.
        if (loadingView == null) {
            loadingView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_loading_view, null);
        }
        if (listView != null) {
            // Added only when the list has no footer at all, so it is not shown while the "view
            // more" footer is attached; hiding always removes it.
            if (show && listView.getFooterViewsCount() == 0) {
                listView.addFooterView(loadingView);
            } else if (!show) {
                listView.removeFooterView(loadingView);
            }
        }
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.fragment_group_conversation_search;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();

        // Detail pages use the plain list; the summary uses the ExtendedListView, disabled, and
        // the unused list is hidden.
        if (showDetail) {
            listView = (ListView) rootView.findViewById(R.id.list_view);
            rootView.findViewById(R.id.extend_list_view).setVisibility(View.GONE);
        } else {
            listView = (ExtendedListView) rootView.findViewById(R.id.extend_list_view);
            listView.setEnabled(false);
            rootView.findViewById(R.id.list_view).setVisibility(View.GONE);
        }
        listView.setVisibility(View.VISIBLE);

        listView.setDividerHeight(0);

        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                DisplayUtils.hideSoftInput(getActivity(), v);
                return false;
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Header and footers count in getCount. For example, with a header, 20 rows and
                // one footer, getCount is 22 and loading starts when position 21 is the last one
                // visible.
                if (canLoadMore && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    int lastVisiblePosition = listView.getLastVisiblePosition();
                    int totalCount = listView.getCount();

                    if (lastVisiblePosition == totalCount - 1) {
                        onLoadMore();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });

        View titleView = LayoutInflater.from(getActivity()).inflate(R.layout.header_search_title, null);
        TextView titleTextView = (TextView) titleView.findViewById(R.id.tv_search_title);
        titleTextView.setText(getTitleRes());
        listView.addHeaderView(titleView);

        footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_load_more, null);
        TextView mTvMore = (TextView) footerView.findViewById(R.id.tv_search_view_more);
        mTvMore.setText(String.format(getString(R.string.search_text_view_more), getString(getMoreLabelRes())));
        // The footer is always added here, and updateFooter below removes it again when showFooter
        // is false.
        listView.addFooterView(footerView);

        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onMoreClick(v);
            }
        });

        updateFooter();

        // showResults may already have built the adapter before the view existed.
        if (adapter == null) {
            adapter = createAdapter(activity);
        }

        listView.setAdapter(adapter);
    }

    /**
     * 更新footer状态
     */
    private void updateFooter() {
        if (listView != null && footerView != null) {
            if (showFooter && listView.getFooterViewsCount() == 0) {
                listView.addFooterView(footerView);
            } else if (!showFooter) {
                listView.removeFooterView(footerView);
            }
        }
    }

    /**
     * An empty list leaves the adapter and showFooter untouched. In summary mode a list longer
     * than INIT_SHOW_SIZE is cut to a subList view of its first INIT_SHOW_SIZE items and
     * showFooter is set; the flag is not pushed to the list here, so the footer only changes on
     * the next updateFooter.
     */
    public final void showResults(Activity activity, String keyWord,
                                  List<SearchResultItem> list, boolean showDetail) {

        this.activity = activity;
        this.keyWord = keyWord;
        this.showDetail = showDetail;

        if (!list.isEmpty()) {
            List<SearchResultItem> data2add;
            if (!showDetail && list.size() > SearchConsts.INIT_SHOW_SIZE) {
                data2add = list.subList(0, SearchConsts.INIT_SHOW_SIZE);
                showFooter = true;
            } else {
                data2add = list;
                showFooter = false;
            }
            if (adapter == null) {
                adapter = createAdapter(activity);
            }
            adapter.setData(data2add);
        }
    }

    @Override
    public void onDestroy() {
        listener = null;
        super.onDestroy();
    }

    /**
     * By default the "view more" text names the same resource as the title.
     */
    protected int getMoreLabelRes(){
        return getTitleRes();
    }

    protected void onMoreClick(View view) {}
    protected void onLoadMore() {}
    protected abstract SearchAdapter createAdapter(Activity activity);
    protected abstract int getTitleRes();
}
