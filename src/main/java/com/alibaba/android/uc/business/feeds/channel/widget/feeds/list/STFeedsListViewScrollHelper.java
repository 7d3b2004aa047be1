/*
 * Forwards ListView scroll callbacks to an OnFeedsScrollListener and derives extra signals from
 * them. Each onScroll passes the call on, then compares the first child's top and the first
 * visible index with earlier values, reports the scroll direction once movement exceeds twice the
 * touch slop, and reports when the list rests at its very top. Each onScrollStateChanged checks
 * whether the list rests at its bottom. When scrolling stops, it also resets the direction
 * baseline and posts event 43 to the observer, and then it forwards the state change.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.feeds.list;

import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;

import com.alibaba.android.uc.business.feeds.constant.EventParamsKey;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.event.EventParams;
import com.calteno.open.foundation.utils.event.IObserver;

public class STFeedsListViewScrollHelper implements AbsListView.OnScrollListener {
    private ListView listView;

    STFeedsListViewScrollHelper(ListView listView, OnFeedsScrollListener scrollListener, IObserver observer) {
        this.listView = listView;
        // Device-scaled movement threshold; handleScrollPosition compares against twice this
        // value.
        this.touchSlop = ViewConfiguration.get(listView.getContext()).getScaledTouchSlop();
        this.scrollListener = scrollListener;
        this.observer = observer;
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84718")) {
            change.ipc$dispatch("84718", new Object[]{this, view, Integer.valueOf(firstVisibleItem), Integer.valueOf(visibleItemCount), Integer.valueOf(totalItemCount)});
            return;
        }
        AbsListView.OnScrollListener onScrollListener = this.scrollListener;
        if (onScrollListener != null) {
            onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // With a null listener, dispatchScroll only runs handleScrollPosition.
        dispatchScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, null);
    }

    @Override // android.widget.AbsListView.OnScrollListener
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84720")) {
            change.ipc$dispatch("84720", new Object[]{this, view, Integer.valueOf(scrollState)});
            return;
        }
        this.listView.getLastVisiblePosition();
        int count = this.listView.getAdapter().getCount();
        // When idle (state 0), with the last adapter item visible and its bottom flush with the
        // list's bottom edge, the list has reached its end, reported as onScrollDown; this path
        // needs a non-null adapter and scrollListener.
        if (scrollState == 0 && this.listView.getFirstVisiblePosition() + this.listView.getChildCount() == count) {
            ListView listView = this.listView;
            View childAt = listView.getChildAt(listView.getChildCount() - 1);
            if (childAt != null && childAt.getBottom() == this.listView.getHeight()) {
                this.scrollListener.onScrollDown();
            }
        }
        // The idle reset and observer event run before the listener sees the state change.
        dispatchScrollState(view, scrollState, null);
        AbsListView.OnScrollListener onScrollListener = this.scrollListener;
        if (onScrollListener != null) {
            onScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    private void handleScrollPosition(AbsListView view, int firstVisibleItem) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84717")) {
            change.ipc$dispatch("84717", new Object[]{this, view, Integer.valueOf(firstVisibleItem)});
            return;
        }
        // scrollTop is the first child's top, which drops below 0 as content moves up, and is 0
        // when there are no children.
        View topChild = view.getChildAt(0);
        int scrollTop = 0;
        if (topChild != null) {
            scrollTop = topChild.getTop();
        }
        // 0 marks an unset baseline, which every idle state restores; the first call after that
        // only seeds it, so it reports no direction.
        if (this.lastScrollTop == 0) {
            this.lastScrollTop = scrollTop;
        }
        // Reported on every scroll callback while the first item is flush with the top, not only
        // once.
        if (firstVisibleItem == 0) {
            View firstChild = view.getChildAt(0);
            if (firstChild != null && firstChild.getTop() == 0) {
                this.scrollListener.onListTop();
            }
        }
        // Example: touchSlop 16 gives a 32 px threshold; a top moving from -10 to -50 on the same
        // item differs by 40 and reports onScrollDown, while -10 to -30 reports nothing and keeps
        // the old baseline.
        if (Math.abs(scrollTop - this.lastScrollTop) > this.touchSlop * 2) {
            if (firstVisibleItem == this.lastScrollIndex) {
                if (scrollTop > this.lastScrollTop) {
                    this.scrollListener.onScrollUp();
                } else if (scrollTop < this.lastScrollTop) {
                    this.scrollListener.onScrollDown();
                }
            } else if (firstVisibleItem < this.lastScrollIndex) {
                this.scrollListener.onScrollUp();
            } else {
                this.scrollListener.onScrollDown();
            }
            this.lastScrollTop = scrollTop;
        }
        // The index is updated on every call but the top only after a reported move, so small
        // moves add up until they cross the threshold.
        this.lastScrollIndex = firstVisibleItem;
    }

    private void dispatchScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, AbsListView.OnScrollListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84719")) {
            change.ipc$dispatch("84719", new Object[]{this, view, Integer.valueOf(firstVisibleItem), Integer.valueOf(visibleItemCount), Integer.valueOf(totalItemCount), listener});
            return;
        }
        if (listener != null) {
            listener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        handleScrollPosition(view, firstVisibleItem);
    }

    private void dispatchScrollState(AbsListView view, int scrollState, AbsListView.OnScrollListener listener) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84721")) {
            change.ipc$dispatch("84721", new Object[]{this, view, Integer.valueOf(scrollState), listener});
            return;
        }
        if (scrollState == 0) {
            // Idle clears the baseline so the next gesture starts fresh.
            this.lastScrollTop = 0;
            postListTopEvent();
        }
        if (listener != null) {
            listener.onScrollStateChanged(view, scrollState);
        }
    }

    private void postListTopEvent() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "84716")) {
            change.ipc$dispatch("84716", new Object[]{this});
            return;
        }
        // The pooled params are recycled right after handleEvent returns, so they are valid only
        // during that call.
        EventParams eventParams = EventParams.obtain();
        eventParams.put(EventParamsKey.View, this.listView);
        this.observer.handleEvent(43, eventParams, null);
        eventParams.recycle();
    }

    private int touchSlop;
    private IObserver observer;
    /**
     * First child's top at the last reported direction; 0 means unset.
     */
    private int lastScrollTop;
    private int lastScrollIndex;
    private OnFeedsScrollListener scrollListener;
    private static transient IpChange $ipChange;
}
