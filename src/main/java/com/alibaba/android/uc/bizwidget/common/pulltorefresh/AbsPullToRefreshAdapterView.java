/*
 * Adapts the pull-to-refresh base view to an AbsListView. Both constructors make this view the
 * list's scroll listener, so callers must pass their own listener through setOnScrollListener;
 * setting one on the list directly would replace this view and stop the last-item check. When
 * scrolling stops near the end of the data, the last-item listener is notified before scroll
 * events are forwarded. A pull may start only while the first item sits at the top. Empty views
 * are moved into the refreshable view's wrapper frame and also handed to the list.
 */
package com.alibaba.android.uc.bizwidget.common.pulltorefresh;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

import com.alibaba.android.ucfeeds.R;
import com.calteno.open.foundation.utils.ui.ResHelper;

public class AbsPullToRefreshAdapterView<T extends AbsListView> extends AbsPullToRefreshView<T> implements AbsListView.OnScrollListener {
    protected LinearLayout mFooterContainer;
    private OnLastItemVisibleListener lastItemVisibleListener;
    private AbsListView.OnScrollListener scrollListener;

    public interface OnLastItemVisibleListener {
        void onLastItemVisible();
    }

    public AbsPullToRefreshAdapterView(Context context, RefreshableViewFactory<T> factory) {
        super(context, factory);
        ((AbsListView) this.mRefreshableView).setOnScrollListener(this);
    }

    public AbsPullToRefreshAdapterView(Context context, RefreshableViewFactory<T> factory, int defaultMode) {
        super(context, factory, defaultMode);
        ((AbsListView) this.mRefreshableView).setOnScrollListener(this);
    }

    /**
     * 0 is horizontal. The container is transparent and fills
     * both dimensions.
     */
    protected LinearLayout createFooterContainer() {
        LinearLayout container = new LinearLayout(getContext());
        container.setOrientation(0);
        container.setBackgroundColor(0);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        container.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        return container;
    }

    /**
     * The empty view fills the wrapper frame and is centred within it.
     */
    private static FrameLayout.LayoutParams getEmptyViewLayoutParams() {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        return lp;
    }

    protected int getFooterHeight() {
        // The footer height comes from a dimension resource rather than from measuring the footer.
        return ResHelper.getDimenInt(R.dimen.st_bottom_loading_height);
    }

    /**
     * A missing or empty adapter counts as being at the top, so a pull can always start. A first
     * visible position of 0 alone passes the position test.
     */
    protected boolean isFirstItemVisible() {
        View firstVisibleChild;
        Adapter adapter = ((AbsListView) this.mRefreshableView).getAdapter();
        if (adapter == null || adapter.isEmpty()) {
            Log.w("AbsPullToRefreshView", "isFirstItemVisible. Empty View.");
            return true;
        } else if (((AbsListView) this.mRefreshableView).getFirstVisiblePosition() > 0 || (firstVisibleChild = ((AbsListView) this.mRefreshableView).getChildAt(0)) == null || firstVisibleChild.getTop() < ((AbsListView) this.mRefreshableView).getTop()) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected boolean isReadyForPullStart() {
        return isFirstItemVisible();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (this.scrollListener != null) {
            this.scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int headerViewsCount;
        int lastVisiblePosition = view.getLastVisiblePosition();
        ListAdapter adapter = view.getAdapter();
        int viewsCount = adapter.getCount();
        int footerViewsCount = 0;
        // Header and footer rows are counted so that a list holding only those rows does not
        // report a last item.
        if (adapter instanceof HeaderViewListAdapter) {
            HeaderViewListAdapter headerViewListAdapter = (HeaderViewListAdapter) adapter;
            headerViewsCount = headerViewListAdapter.getHeadersCount();
            footerViewsCount = headerViewListAdapter.getFootersCount();
        } else {
            headerViewsCount = 0;
        }
        // Scroll state 0 is idle. With 20 rows including 2 headers and 1 footer, 17 data rows
        // remain, so the listener fires once the last visible position reaches 17, 18 or 19.
        if (scrollState == 0 && viewsCount - (headerViewsCount + footerViewsCount) > 0 && lastVisiblePosition >= viewsCount - 3
                && this.lastItemVisibleListener != null) {
            this.lastItemVisibleListener.onLastItemVisible();
        }
        // The outside listener sees the state change only after the last-item check has run.
        if (this.scrollListener != null) {
            this.scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public void setAdapter(ListAdapter adapter) {
        ((AbsListView) this.mRefreshableView).setAdapter(adapter);
    }

    /**
     * The empty view is detached from any current parent first, because a view can have only one
     * parent. A null argument adds nothing but still clears the list's empty view.
     */
    @Override
    public final void setEmptyView(View emptyView) {
        FrameLayout refreshableViewWrapper = getRefreshableViewWrapper();
        if (emptyView != null) {
            emptyView.setClickable(true);
            ViewParent emptyViewParent = emptyView.getParent();
            if (emptyViewParent != null && (emptyViewParent instanceof ViewGroup)) {
                ((ViewGroup) emptyViewParent).removeView(emptyView);
            }
            refreshableViewWrapper.addView(emptyView, getEmptyViewLayoutParams());
        }
        ((AbsListView) this.mRefreshableView).setEmptyView(emptyView);
    }

    @Override
    public void setOnFooterClickListener(View.OnClickListener l) {
        // The footer container may still be null here, and in that case the listener is dropped
        // rather than stored.
        if (this.mFooterContainer != null) {
            this.mFooterContainer.setOnClickListener(l);
        }
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        ((AbsListView) this.mRefreshableView).setOnItemClickListener(listener);
    }

    public final void setOnLastItemVisibleListener(OnLastItemVisibleListener listener) {
        this.lastItemVisibleListener = listener;
    }

    public final void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.scrollListener = listener;
    }
}
