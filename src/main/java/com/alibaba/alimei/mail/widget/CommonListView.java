/*
 * Wraps a ListView in a pull-to-refresh layout, adds a load-more footer that works by tap or by
 * scrolling to the end, and switches between content and empty states. The constructors inflate
 * the layout first, then register this view as the footer's click listener, the list's scroll
 * listener and the refresh listener, and set the spinner colours. Scroll callbacks record the
 * visible window and pass every event on to an optional outside scroll listener. When scrolling
 * stops with the last row on screen, or when the footer is tapped, triggerLoadMore sets the footer
 * to page type 1 and calls the OnLoadMoreListener. Most other public methods pass straight through
 * to the inner ListView or refresh layout.
 */
package com.alibaba.alimei.mail.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.dingtalkbase.widgets.views.RimetListEmptyView;

import unnamed.AppResources;
import unnamed.ViewFinder;

/**
 * 邮箱列表通用控件
 */
public class CommonListView extends FrameLayout implements
        SwipeRefreshLayout.OnRefreshListener, View.OnClickListener, AbsListView.OnScrollListener {

    /**
     * Inner list; it holds the adapter rows plus the load-more footer added in initView.
     */
    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Hidden by both showEmptyView and showContent; no method in this class makes it visible.
     */
    private View progressContainer;
    private TextView progressText;
    private RimetListEmptyView emptyView;
    /**
     * Footer row used as the load-more control; it must be both visible and enabled for
     * triggerLoadMore to act, and its page type is set to 1 when a load starts and to 0 when the
     * footer is reset.
     */
    private MailListMoreView footView;

    /**
     * While null, a pull-to-refresh is stopped at once and a load-more request only resets the
     * footer to page type 0.
     */
    private OnLoadMoreListener loadMoreListener;
    /**
     * This view takes the inner list's only scroll listener slot, so an outside listener is kept
     * here and every scroll event is forwarded to it.
     */
    private AbsListView.OnScrollListener scrollListener;

    private int lastFirstVisibleItem;

    /**
     * Window reported by the latest onScroll; onScrollStateChanged reads it to tell whether the
     * end of the list is on screen when scrolling stops.
     */
    private int firstVisibleItem;
    private int visibleItemCount;

    /**
     * Called when the next page is requested, either by scrolling to the end or by tapping the
     * footer.
     */
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public CommonListView(Context context) {
        super(context);
        // initView must run first: the two later steps use footView, listView and refreshLayout,
        // which only initView assigns.
        initView(context);
        bindListeners();
        setRefreshColors();
    }

    public CommonListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
        bindListeners();
        setRefreshColors();
    }

    public CommonListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
        bindListeners();
        setRefreshColors();
    }

    /**
     * init views
     */
    private void initView(Context context) {
        // Inflated without a parent, so the root's layout attributes are dropped and addView below
        // gives it FrameLayout's default params.
        View v = View.inflate(context, AppResources.LayoutRes.base_common_listview, null);
        listView = ViewFinder.find(v, AppResources.IdRes.listview);
        refreshLayout = ViewFinder.find(v, AppResources.IdRes.refresh_layout);
        progressContainer = ViewFinder.find(v, AppResources.IdRes.progressContainer);
        progressText = ViewFinder.find(v, AppResources.IdRes.progress_text);
        emptyView = ViewFinder.find(v, AppResources.IdRes.list_empty_view);
        // The footer is added before any adapter is set; older ListView versions accept footers
        // only before setAdapter.
        footView = new MailListMoreView(getContext());
        listView.addFooterView(footView);
        addView(v);
    }

    private void bindListeners() {
        footView.setOnClickListener(this);
        listView.setOnScrollListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    private void setRefreshColors() {
        refreshLayout.setColorSchemeResources(
                android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light
        );
    }

    /**
     * Pull distance in pixels that must be reached before onRefresh fires.
     */
    public void setDistanceToTriggerSync(int distance) {
        refreshLayout.setDistanceToTriggerSync(distance);
    }

    public int getHeaderViewsCount() {
        return listView.getHeaderViewsCount();
    }

    /**
     * Includes the load-more footer, so this is at least 1 after construction.
     */
    public int getFootViewsCount() {
        return listView.getFooterViewsCount();
    }

    /**
     * Once the list has a footer, ListView wraps the adapter, so this can return the header/footer
     * wrapper rather than the adapter passed to setAdapter.
     */
    public ListAdapter getAdapter() {
        return listView.getAdapter();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (null != scrollListener) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }

        // Checked only on reaching idle, so a fling that passes the end requests more only once it
        // settles.
        if (SCROLL_STATE_IDLE == scrollState && null != listView) {
            // getCount includes header and footer rows: with 20 rows plus the footer it is 21, and
            // first 13 + visible 8 = 21 means the footer is on screen.
            if (firstVisibleItem + visibleItemCount == listView.getCount()) {
                triggerLoadMore();
            }
        }
    }

    /**
     * @param firstVisibleItem the index of the first visible cell
     *                         (ignore if visibleItemCount == 0)
     * @param visibleItemCount the number of visible cells
     * @param totalItemCount   the number of items in the list adaptor
     */
    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        // Stored before forwarding so that the next idle event in onScrollStateChanged sees the
        // current window.
        lastFirstVisibleItem = firstVisibleItem;
        this.firstVisibleItem = firstVisibleItem;
        this.visibleItemCount = visibleItemCount;

        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public final void onRefresh() {
        // With no load-more listener the refresh spinner is turned off immediately; otherwise this
        // method leaves it running.
        if (loadMoreListener == null) {
            refreshLayout.setRefreshing(false);
            return;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the footer is registered with this listener in bindListeners; the check still keeps
        // any other view from starting a load.
        if (footView == v) {
            triggerLoadMore();
        }
    }

    /**
     * 设置加载更多的监听器
     */
    public void setCommonListener(final OnLoadMoreListener listener) {
        // Replaces any earlier listener; passing null makes a refresh stop at once and a load-more
        // reset the footer.
        this.loadMoreListener = listener;
    }

    public void setOnScrollListener(AbsListView.OnScrollListener scrollListener) {
        // Kept here rather than set on the inner list, so this view stays the list's scroll
        // listener and end detection keeps working.
        this.scrollListener = scrollListener;
    }

    /**
     * @see android.widget.AbsListView#setOnItemClickListener(android.widget.AdapterView.OnItemClickListener)
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /**
     * @see android.widget.AbsListView#setOnItemLongClickListener(android.widget.AdapterView.OnItemLongClickListener)
     */
    public void setOnItemLongClickListener(AdapterView.OnItemLongClickListener listener) {
        listView.setOnItemLongClickListener(listener);
    }

    @Override
    public void setOverScrollMode(int overScrollMode) {
        // The View constructor calls setOverScrollMode before initView has assigned listView,
        // hence the null check; afterwards the mode goes to the inner list instead of this frame.
        if (listView != null) {
            listView.setOverScrollMode(overScrollMode);
        }
    }

    /**
     * @see android.widget.AbsListView#setSelector(int)
     */
    public void setSelector(int resID) {
        listView.setSelector(resID);
    }

    /**
     * @see android.widget.AbsListView#setSelector(Drawable)
     */
    public void setSelector(Drawable drawable) {
        listView.setSelector(drawable);
    }

    /**
     * @see android.widget.ListView#setDivider(Drawable)
     */
    public void setDivider(Drawable drawable) {
        listView.setDivider(drawable);
    }

    /**
     * @see android.widget.ListView#setDividerHeight(int)
     */
    public void setDividerHeight(int divideHeight) {
        listView.setDividerHeight(divideHeight);
    }

    /**
     * 设置底部加载更多视图是否可见
     */
    public void setFootViewVisible(boolean visible) {
        // Every call also sets page type 0, the value that triggerLoadMore changes to 1.
        ViewFinder.setVisible((View) footView, visible);
        footView.setPageType(0);
    }

    public final void setLoadMoreEnabled(boolean enabled) {
        // Enabled state and visibility are set together, so both conditions in triggerLoadMore
        // pass or fail as one.
        footView.setEnabled(enabled);
        setFootViewVisible(enabled);
    }

    public final void setRefreshEnabled(boolean enabled) {
        refreshLayout.setEnabled(enabled);
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    /**
     * 触发加载更多
     */
    private void triggerLoadMore() {
        // A hidden or disabled footer ignores both scroll-to-end and taps.
        if (View.VISIBLE == footView.getVisibility() && footView.isEnabled()) {
            // Page type 1 is set before the listener runs; setFootViewVisible and
            // setLoadMoreEnabled set it back to 0.
            footView.setPageType(1);
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            } else {
                // Without a listener the footer is put straight back to visible with page type 0.
                footView.setVisibility(View.VISIBLE);
                footView.setPageType(0);
            }
        }
    }

    /**
     * showEmptyView and showContent toggle the empty view and the refresh layout in opposite ways,
     * and both hide the progress container.
     */
    public final void showEmptyView() {
        progressContainer.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.GONE);
    }

    public final void showContent() {
        progressContainer.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Calling setOnScrollListener on the returned list would replace this view's own listener,
     * which stops end detection and forwarding.
     */
    public ListView getListView() {
        return listView;
    }
}
