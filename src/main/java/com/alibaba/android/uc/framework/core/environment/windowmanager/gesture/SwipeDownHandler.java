/*
 * Pull-down variant of the swipe handler: the host is dragged by its vertical scroll, which runs
 * from 0 at rest to minus its measured height when fully pulled. A drag starts only for a mostly
 * vertical downward move when no view under the touch point is scrolled away from its top;
 * checkIfCanBeDragged walks the view tree to find this, sharing accumulatedScrollY,
 * scrollableChild and atTopEdge across its recursive calls. Settling uses a 600 ms full-height
 * duration and the tracker's Y velocity.
 */
package com.alibaba.android.uc.framework.core.environment.windowmanager.gesture;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SwipeDownHandler extends BaseSwipeHandler {
    private static transient IpChange $ipChange;

    /**
     * Scroll Y recorded by the most recent check in the walk; a positive value blocks the drag.
     */
    private int accumulatedScrollY;
    /**
     * Whether the last checked child implements IScrollable and, if so, whether it reported being
     * at its top edge.
     */
    private boolean scrollableChild;
    private boolean atTopEdge;

    @Override
    void handleDragMove(MotionEvent ev) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92511")) {
            ipChange.ipc$dispatch("92511", new Object[]{this, ev});
            return;
        }
        final float y = ev.getY();
        // lastY - y is negative when the finger moves down, which pushes scrollY further below
        // zero.
        float deltaY = lastY - y;
        final float screenHeight = host.getScrollY();
        final float nextScreenHeight = screenHeight + deltaY;
        final float maxScrollHeight = -host.getMeasuredHeight();

        // Clamps scrollY to [-height, 0]: with height 1000, scrollY -980 and a delta of -50 the
        // next value -1030 is too low, so the delta becomes -1000 - (-980) = -20.
        if (nextScreenHeight > 0) {
            deltaY = 0 - screenHeight;
        } else if (nextScreenHeight < maxScrollHeight) {
            deltaY = maxScrollHeight - screenHeight;
        }
        scrollByDelta(0, (int) deltaY);
    }

    @Override
    boolean shouldStartDrag(int x, int y, int ddx, int ddy) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92509")) {
            return (boolean) ipChange.ipc$dispatch("92509", new Object[]{this, Integer.valueOf(x), Integer.valueOf(y), Integer.valueOf(ddx), Integer.valueOf(ddy)});
        }
        final int absdx = Math.abs(ddx);
        final int absdy = Math.abs(ddy);
        // Only moves with positive dy (finger going down) qualify, and x, y are the point tested
        // in host coordinates.
        if (ddy > 0 && checkIfCanBeDragged(host, false, x, y)) {
            // With slop 16, offset (10, 30) passes: 30 > 16 and 22.5 > 10.
            return absdy > touchSlop && absdy * SwipeDirectionHelper.XDIFF_REDUCE_FACTOR > absdx;
        }
        return false;
    }

    @Override
    public boolean checkIfCanBeDragged(View v, boolean checkV, int dx, int dy) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92510")) {
            return (boolean) ipChange.ipc$dispatch("92510", new Object[]{this, v, Boolean.valueOf(checkV), Integer.valueOf(dx), Integer.valueOf(dy)});
        }

        // Reset on every call, recursive ones included, so after the walk the field holds the
        // scroll of the view checked last.
        if (accumulatedScrollY != 0) {
            accumulatedScrollY = 0;
        }

        // checkV is false only for the host itself, so the host's own scroll, negative while
        // pulled, is never counted.
        if (checkV) {
            targetView = v;
            // A scrollable child answers for itself and its contents are not walked: a list
            // reporting it is at its top allows the drag.
            if (v instanceof WindowSwipeHelper.IScrollable) {
                scrollableChild = true;
                atTopEdge = ((WindowSwipeHelper.IScrollable) v).isTopEdge(dx, dy);
                return atTopEdge;
            }
            scrollableChild = false;
            accumulatedScrollY += v.getScrollY();

            if (accumulatedScrollY > 0) {
                return false;
            }
        }

        if (v instanceof ViewGroup) {
            final ViewGroup group = (ViewGroup) v;
            final int scrollX = v.getScrollX();
            final int scrollY = v.getScrollY();
            final int count = group.getChildCount();

            // The point moves into the group's content coordinates by adding its scroll, then into
            // each child's by subtracting the child's left and top.
            final int childX = dx + scrollX;
            final int childY = dy + scrollY;

            final Rect rect = new Rect();
            // Children are checked from last to first, so views drawn on top come first; any hit
            // child that blocks ends the walk with false, otherwise the group allows the drag.
            for (int child = count - 1; child >= 0; child--) {
                final View childView = group.getChildAt(child);
                if (childView.getVisibility() == View.GONE || group.getVisibility() == View.GONE) {
                    continue;
                }
                childView.getHitRect(rect);
                if (rect.contains(childX, childY)) {
                    checkIfCanBeDragged(childView, true, childX - childView.getLeft(), childY - childView.getTop());

                    if ((scrollableChild && !atTopEdge) || accumulatedScrollY > 0) {
                        return false;
                    }
                }
            }
            return true;
        } else {
            // A plain view allows the drag only when checked as a child; the host itself as a
            // plain view returns false.
            return checkV;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92520")) {
            return (boolean) ipChange.ipc$dispatch("92520", new Object[]{this, ev});
        }

        return super.onTouchEvent(ev);
    }

    @Override
    int getDragDistance(MotionEvent e) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92512")) {
            return (int) ipChange.ipc$dispatch("92512", new Object[]{this, e});
        }
        // Positive when the finger ends below its down point.
        return (int) (e.getY() - downY);
    }

    @Override
    SwipeDirectionHelper.Direction getDirection() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92513")) {
            return (SwipeDirectionHelper.Direction) ipChange.ipc$dispatch("92513", new Object[]{this});
        }
        return SwipeDirectionHelper.Direction.Down;
    }

    @Override
    int getAnimationDuration() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92514")) {
            return (int) ipChange.ipc$dispatch("92514", new Object[]{this});
        }
        // Duration for a full-height settle; animateSettle scales it by the distance actually
        // covered.
        return 600;
    }

    @Override
    int getViewSize() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92515")) {
            return (int) ipChange.ipc$dispatch("92515", new Object[]{this});
        }
        return host.getMeasuredHeight();
    }

    @Override
    int getScrollOffset() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92516")) {
            return (int) ipChange.ipc$dispatch("92516", new Object[]{this});
        }
        return host.getScrollY();
    }

    @Override
    float getScrollPercent(int x, int y) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92517")) {
            return (float) ipChange.ipc$dispatch("92517", new Object[]{this, Integer.valueOf(x), Integer.valueOf(y)});
        }
        // Absolute y over the measured height: y = -250 on a 1000 px host gives 0.25.
        return 1.0f * Math.abs(y) / host.getMeasuredHeight();
    }

    @Override
    int getVelocity() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92518")) {
            return (int) ipChange.ipc$dispatch("92518", new Object[]{this});
        }
        // Uses the tracker's latest computeCurrentVelocity result in pixels per second, positive
        // downward.
        return (int) velocityTracker.getYVelocity();
    }

    @Override
    int getRemainingScroll() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92519")) {
            return (int) ipChange.ipc$dispatch("92519", new Object[]{this});
        }
        return scroller.getFinalY() - scroller.getCurrY();
    }

    @Override
    protected void startScroll(int fx, int fy, int duration) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92521")) {
            ipChange.ipc$dispatch("92521", new Object[]{this, Integer.valueOf(fx), Integer.valueOf(fy), Integer.valueOf(duration)});
            return;
        }
        // fx is the start Y and fy the Y distance; X stays 0.
        scroller.startScroll(0, fx, 0, fy, duration);
    }
}
