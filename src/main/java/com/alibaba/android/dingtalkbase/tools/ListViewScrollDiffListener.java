/*
 * Abstract scroll listener for an AbsListView that turns each onScroll callback into the number of
 * pixels the content moved since the previous callback and passes it to subclasses through
 * onDiffScroll. It remembers the first and last visible child views with their positions, top and
 * bottom edges; on the next callback it looks for one of those views still attached at the same
 * position and measures how far its edge moved. When a touch scroll starts (state 1,
 * SCROLL_STATE_TOUCH_SCROLL), onScrollStateChanged retakes that snapshot so a drag is measured
 * from the current layout, then forwards the state to onDiffScrollStateChanged.
 */
package com.alibaba.android.dingtalkbase.tools;

import android.view.View;
import android.widget.AbsListView;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public abstract class ListViewScrollDiffListener implements AbsListView.OnScrollListener {
    private static transient /* synthetic */ IpChange $ipChange;
    /**
     * Snapshot from the previous callback; the view fields are null when there was nothing to
     * track.
     */
    private int firstPosition;
    private View firstView;
    private int firstViewTop;
    private int lastPosition;
    private View lastView;
    private int lastViewBottom;

    /**
     * Called from every onScroll with the same three list arguments plus the movement as the last
     * one; it is negative when the content moved up, for example a tracked top going from 100 to
     * 80 gives -20.
     */
    protected abstract void onDiffScroll(AbsListView absListView, int i, int i2, int i3, int i4);

    protected abstract void onDiffScrollStateChanged(AbsListView absListView, int i);

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Stays 0 when view is null, when no snapshot exists yet, or when no tracked view is still
        // attached.
        int diff = 0;
        if (AndroidInstantRuntime.support($ipChange, "51180")) {
            $ipChange.ipc$dispatch("51180", new Object[]{this, view, Integer.valueOf(firstVisibleItem), Integer.valueOf(visibleItemCount), Integer.valueOf(totalItemCount)});
            return;
        }
        if (view != null) {
            View firstVisibleView;
            View lastVisibleView;
            if (visibleItemCount > 0 && (firstVisibleView = view.getChildAt(0)) != null
                    && (lastVisibleView = view.getChildAt(visibleItemCount - 1)) != null) {
                // With no earlier snapshot, this callback only records one and reports 0.
                if (this.firstView != null && this.lastView != null) {
                    int top = view.getPaddingTop();
                    int bottom = view.getHeight() - view.getPaddingBottom();
                    // A remembered view counts only if its position is still in the visible range
                    // and the child at that index is the same View object, so a view recycled to
                    // another position fails the identity check.
                    boolean isFirstViewStillVisible = this.firstPosition >= firstVisibleItem
                            && this.firstPosition <= view.getLastVisiblePosition()
                            && view.getChildAt(this.firstPosition - firstVisibleItem) == this.firstView;
                    boolean isLastViewStillVisible = this.lastPosition >= firstVisibleItem
                            && this.lastPosition <= view.getLastVisiblePosition()
                            && view.getChildAt(this.lastPosition - firstVisibleItem) == this.lastView;
                    // The list is at its top when the first item is shown and its top is not above
                    // the top padding.
                    boolean isFirstViewAtTop = firstVisibleItem == 0 && firstVisibleView.getTop() >= top;
                    boolean isLastViewAtBottom = view.getLastVisiblePosition() == totalItemCount - 1
                            && lastVisibleView.getBottom() <= bottom;
                    // the scroll distance is the movement of a tracked view since the last callback,
                    // clamped to the list padding when the list reaches its top or bottom
                    int current;
                    int previous;
                    // At the top edge, movement past the padding is clamped: with top padding 0, a
                    // top that was -30 and is now 5 gives previous -30 and current 0, so the
                    // reported movement is 30, not 35.
                    if (isFirstViewStillVisible && isFirstViewAtTop) {
                        int expected = this.firstViewTop - (this.firstView.getTop() - firstVisibleView.getTop());
                        previous = expected > top ? top : expected;
                        current = top;
                    } else if (isLastViewStillVisible && isLastViewAtBottom) {
                        int expected = this.lastViewBottom + (lastVisibleView.getBottom() - this.lastView.getBottom());
                        previous = expected < bottom ? bottom : expected;
                        current = bottom;
                    } else if (isFirstViewStillVisible) {
                        previous = this.firstViewTop;
                        current = this.firstView.getTop();
                    } else if (isLastViewStillVisible) {
                        previous = this.lastViewBottom;
                        current = this.lastView.getBottom();
                    } else {
                        previous = 0;
                        current = 0;
                    }
                    diff = current - previous;
                }
                // The snapshot is refreshed after every measurement so that each diff covers only
                // the movement since the last callback.
                this.firstPosition = view.getFirstVisiblePosition();
                this.firstView = firstVisibleView;
                this.firstViewTop = firstVisibleView.getTop();
                this.lastPosition = view.getLastVisiblePosition();
                this.lastView = lastVisibleView;
                this.lastViewBottom = lastVisibleView.getBottom();
            } else {
                this.firstPosition = 0;
                this.firstView = null;
                this.firstViewTop = view.getPaddingTop();
                this.lastPosition = 0;
                this.lastView = null;
                this.lastViewBottom = view.getBottom();
                diff = 0;
            }
        }
        // Called even when view is null, with a movement of 0.
        onDiffScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, diff);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (AndroidInstantRuntime.support($ipChange, "51189")) {
            $ipChange.ipc$dispatch("51189", new Object[]{this, view, Integer.valueOf(scrollState)});
        } else {
            // Only the start of a touch scroll retakes the snapshot; all other states are just
            // forwarded.
            if (scrollState == 1 && view != null) {
                int childCount = view.getChildCount();
                if (childCount > 0) {
                    this.firstPosition = view.getFirstVisiblePosition();
                    this.firstView = view.getChildAt(0);
                    if (this.firstView != null) {
                        this.firstViewTop = this.firstView.getTop();
                    }
                    this.lastPosition = view.getLastVisiblePosition();
                    // Here the last child comes from getChildCount rather than from a visible
                    // count.
                    this.lastView = view.getChildAt(childCount - 1);
                    if (this.lastView != null) {
                        this.lastViewBottom = this.lastView.getBottom();
                    }
                } else {
                    this.firstPosition = 0;
                    this.firstView = null;
                    this.firstViewTop = view.getPaddingTop();
                    this.lastPosition = 0;
                    this.lastView = null;
                    this.lastViewBottom = view.getBottom();
                }
            }
            onDiffScrollStateChanged(view, scrollState);
        }
    }
}
