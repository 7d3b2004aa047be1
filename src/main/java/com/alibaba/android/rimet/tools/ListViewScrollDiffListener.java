/*
 * Turns list-view scroll callbacks into the pixel distance moved since the previous call and
 * passes it to subclasses through onDiffScroll; scroll-state changes go to
 * onDiffScrollStateChanged. Between calls it keeps a snapshot of the first and last visible
 * children: their adapter positions, View objects and edges (top of first, bottom of last). Each
 * onScroll looks for one of those remembered children still on screen at its old position and
 * measures how far its edge moved. onScrollStateChanged with state 1 refreshes the snapshot, so a
 * drag's first diff starts from the current layout. When no reference child is found, the diff is
 * 0.
 */
package com.alibaba.android.rimet.tools;

import android.view.View;
import android.widget.AbsListView;

import com.android.alibaba.ip.runtime.IpChange;

public abstract class ListViewScrollDiffListener implements AbsListView.OnScrollListener {
    public static transient volatile IpChange $ipChange;
    /**
     * The remembered views are compared by identity with current children, because rows are
     * recycled and a matching position alone does not prove it is the same row.
     */
    private int mFirstVisiblePosition;
    private View mFirstItem;
    private int mFirstItemTop;
    private int mLastVisiblePosition;
    private View mLastItem;
    private int mLastItemBottom;

    public abstract void onDiffScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount, int diff);

    public abstract void onDiffScrollStateChanged(AbsListView view, int scrollState);

    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("onScroll.(Landroid/widget/AbsListView;III)V", new Object[]{this, view, new Integer(firstVisibleItem), new Integer(visibleItemCount), new Integer(totalItemCount)});
        } else if (view == null) {
            // With no view nothing can be measured, but the subclass still gets the callback, with
            // a diff of 0.
            onDiffScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, 0);
        } else if (visibleItemCount <= 0) {
            // An empty list resets the snapshot to the padded top and the view bottom with no
            // reference child, so the next call that has children reports 0.
            this.mFirstVisiblePosition = 0;
            this.mFirstItem = null;
            this.mFirstItemTop = view.getPaddingTop();
            this.mLastVisiblePosition = 0;
            this.mLastItem = null;
            this.mLastItemBottom = view.getBottom();
            onDiffScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, 0);
        } else {
            View firstItem = view.getChildAt(0);
            View lastItem = view.getChildAt(visibleItemCount - 1);
            if (firstItem == null || lastItem == null) {
                this.mFirstVisiblePosition = 0;
                this.mFirstItem = null;
                this.mFirstItemTop = view.getPaddingTop();
                this.mLastVisiblePosition = 0;
                this.mLastItem = null;
                this.mLastItemBottom = view.getBottom();
                onDiffScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, 0);
                return;
            }
            // diff stays 0 on the first call after a reset, because mFirstItem or mLastItem is
            // null.
            int diff = 0;
            if (!(this.mFirstItem == null || this.mLastItem == null)) {
                boolean preFirstOnScreen;
                boolean preLastOnScreen;
                boolean firstIsTop;
                boolean endIsLastItem;
                int listHeadLine = view.getPaddingTop();
                int listTailLine = view.getHeight() - view.getPaddingBottom();
                int preHeadLine = listHeadLine;
                int nowHeadLine = listHeadLine;
                // The old first child counts as on screen only if its old position is inside the
                // current visible range and the child at that offset is the same View instance;
                // the last child is checked the same way below.
                if (this.mFirstVisiblePosition < firstVisibleItem || this.mFirstVisiblePosition > view.getLastVisiblePosition() || view.getChildAt(this.mFirstVisiblePosition - firstVisibleItem) != this.mFirstItem) {
                    preFirstOnScreen = false;
                } else {
                    preFirstOnScreen = true;
                }
                if (this.mLastVisiblePosition < firstVisibleItem || this.mLastVisiblePosition > view.getLastVisiblePosition() || view.getChildAt(this.mLastVisiblePosition - firstVisibleItem) != this.mLastItem) {
                    preLastOnScreen = false;
                } else {
                    preLastOnScreen = true;
                }
                // firstIsTop means the list shows position 0 and that row is not above the padded
                // top; endIsLastItem is the same check at the end, against the padded bottom.
                if (firstVisibleItem != 0 || firstItem.getTop() < listHeadLine) {
                    firstIsTop = false;
                } else {
                    firstIsTop = true;
                }
                if (view.getLastVisiblePosition() != totalItemCount - 1 || lastItem.getBottom() > listTailLine) {
                    endIsLastItem = false;
                } else {
                    endIsLastItem = true;
                }
                // At the start of the list, movement is measured from the old first row and
                // clamped so overscroll past the padded top is not counted. Example with zero
                // padding: the row was at -30 and is now at 0, so preHeadLine = -30, nowHeadLine =
                // 0 and diff = 30. An old top of +10 is clamped to 0, giving diff 0.
                if (preFirstOnScreen && firstIsTop) {
                    preHeadLine = this.mFirstItemTop - (this.mFirstItem.getTop() - firstItem.getTop());
                    if (preHeadLine > listHeadLine) {
                        preHeadLine = listHeadLine;
                    }
                    nowHeadLine = listHeadLine;
                } else if (preLastOnScreen && endIsLastItem) {
                    preHeadLine = this.mLastItemBottom + (lastItem.getBottom() - this.mLastItem.getBottom());
                    if (preHeadLine < listTailLine) {
                        preHeadLine = listTailLine;
                    }
                    nowHeadLine = listTailLine;
                } else if (preFirstOnScreen) {
                    preHeadLine = this.mFirstItemTop;
                    nowHeadLine = this.mFirstItem.getTop();
                } else if (preLastOnScreen) {
                    preHeadLine = this.mLastItemBottom;
                    nowHeadLine = this.mLastItem.getBottom();
                }
                // Positive when the remembered edge moved down, negative when it moved up.
                diff = nowHeadLine - preHeadLine;
            }
            // The snapshot is replaced after every measured call, so each diff is relative to the
            // previous frame only.
            this.mFirstVisiblePosition = view.getFirstVisiblePosition();
            this.mFirstItem = firstItem;
            this.mFirstItemTop = this.mFirstItem.getTop();
            this.mLastVisiblePosition = view.getLastVisiblePosition();
            this.mLastItem = lastItem;
            this.mLastItemBottom = this.mLastItem.getBottom();
            onDiffScroll(view, firstVisibleItem, visibleItemCount, totalItemCount, diff);
        }
    }

    public void onScrollStateChanged(AbsListView view, int scrollState) {
        IpChange ipChange = $ipChange;
        if (ipChange != null && (ipChange instanceof IpChange)) {
            ipChange.ipc$dispatch("onScrollStateChanged.(Landroid/widget/AbsListView;I)V", new Object[]{this, view, new Integer(scrollState)});
        } else {
            // State 1 is AbsListView.SCROLL_STATE_TOUCH_SCROLL; other states leave the snapshot as
            // it is.
            if (scrollState == 1 && view != null) {
                int count = view.getChildCount();
                if (count > 0) {
                    this.mFirstVisiblePosition = view.getFirstVisiblePosition();
                    this.mFirstItem = view.getChildAt(0);
                    if (this.mFirstItem != null) {
                        this.mFirstItemTop = this.mFirstItem.getTop();
                    }
                    this.mLastVisiblePosition = view.getLastVisiblePosition();
                    this.mLastItem = view.getChildAt(count - 1);
                    if (this.mLastItem != null) {
                        this.mLastItemBottom = this.mLastItem.getBottom();
                    }
                } else {
                    this.mFirstVisiblePosition = 0;
                    this.mFirstItem = null;
                    this.mFirstItemTop = view.getPaddingTop();
                    this.mLastVisiblePosition = 0;
                    this.mLastItem = null;
                    this.mLastItemBottom = view.getBottom();
                }
            }
            // The subclass hook runs for every state, after any snapshot update.
            onDiffScrollStateChanged(view, scrollState);
        }
    }
}
