/*
 * Splits one vertical drag between a DetailScrollView and an IDetailListView. The owner feeds each
 * touch event to onTouchEvent, which records velocity, turns each move into a pixel offset, asks
 * the scroll view through adjustScrollY how much of it remains, and scrolls the scroll view
 * directly when the list is at its top or the scroll view can still go up. On release after such
 * scrolling it flings the scroll view with the tracked velocity; lastTouchY, customScrolling and
 * the velocity tracker are per-gesture state reset on ACTION_UP and ACTION_CANCEL.
 */
package com.alibaba.android.uc.service.web.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class ListViewTouchHelper {
    private static transient IpChange $ipChange;

    /**
     * Obtained lazily and recycled at gesture end; trackVelocity runs before the switch, so it is
     * non-null when ACTION_UP reads it.
     */
    private VelocityTracker velocityTracker;

    /**
     * Set once any move in the current gesture scrolled the scroll view directly; only then can
     * ACTION_UP fling.
     */
    private boolean customScrolling = false;

    private float lastTouchY;

    private int maxFlingVelocity;

    private DetailScrollView scrollView;
    private IDetailListView listView;

    public ListViewTouchHelper(DetailScrollView scrollView, IDetailListView listView) {
        this.scrollView = scrollView;
        this.listView = listView;
        initMaxFlingVelocity(scrollView.getContext());
    }

    private void trackVelocity(MotionEvent ev) {
        if (AndroidInstantRuntime.support($ipChange, "99780")) {
            $ipChange.ipc$dispatch("99780", new Object[]{this, ev});
            return;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private boolean canListScrollVertically(int direction) {
        if (AndroidInstantRuntime.support($ipChange, "99781")) {
            return ((Boolean) $ipChange.ipc$dispatch("99781", new Object[]{this, Integer.valueOf(direction)})).booleanValue();
        }
        if (listView != null) {
            return listView.canScrollVertically(direction);
        }
        return false;
    }

    private void initMaxFlingVelocity(Context context) {
        if (AndroidInstantRuntime.support($ipChange, "99782")) {
            $ipChange.ipc$dispatch("99782", new Object[]{this, context});
            return;
        }
        ViewConfiguration configuration = ViewConfiguration.get(context);
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    private void recycleVelocityTracker() {
        if (AndroidInstantRuntime.support($ipChange, "99784")) {
            $ipChange.ipc$dispatch("99784", new Object[]{this});
            return;
        }
        if (velocityTracker == null) {
            return;
        }
        velocityTracker.recycle();
        velocityTracker = null;
    }

    public boolean onTouchEvent(MotionEvent event) {
        if (AndroidInstantRuntime.support($ipChange, "99783")) {
            return ((Boolean) $ipChange.ipc$dispatch("99783", new Object[]{this, event})).booleanValue();
        }
        trackVelocity(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float rawY = event.getRawY();

                // 0 means unset, since gesture end clears it; a move arriving with 0 seeds it from
                // the current position, making that first offset 0.
                if (lastTouchY == 0) {
                    lastTouchY = rawY;
                }

                // A downward finger gives a positive offset, passed negated to adjustScrollY; e.g.
                // lastTouchY 800 and rawY 760 give offset -40 and adjustScrollY(40).
                float offset = rawY - lastTouchY;
                int moreOffset = scrollView.adjustScrollY((int) -offset);

                lastTouchY = rawY;
                // moreOffset goes to the scroll view when it is negative and the list cannot
                // scroll further up, or positive and the scroll view can still scroll up; that
                // move returns false, while every other path returns true.
                if ((!canListScrollVertically(-1) && moreOffset < 0) || (scrollView.canScrollVertically(-1) && moreOffset > 0)) {
                    scrollView.customScrollBy(moreOffset);
                    customScrolling = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!canListScrollVertically(-1) && customScrolling) {
                    // Units of 1000 give pixels per second, capped at the density-scaled maximum;
                    // pointer id 0 is read, and the sign is flipped to match the negated offset
                    // given to adjustScrollY.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                    float velocityY = velocityTracker.getYVelocity(0);
                    scrollView.fling(-(int) velocityY);
                }
                // Resets per-gesture state and releases the tracker; ACTION_CANCEL does the same
                // reset without a fling.
                lastTouchY = 0;
                customScrolling = false;
                recycleVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                lastTouchY = 0;
                customScrolling = false;
                recycleVelocityTracker();
                break;
        }
        return true;
    }

}
