/*
 * Decides whether a touch may start a rightward swipe of the host window, then moves the host with
 * the finger. The base handler calls shouldStartDrag with the move so far. That method checks
 * direction and slope, then walks the view tree under the finger through checkIfCanBeDragged,
 * which refuses the drag while a touched child is scrolled away from its left edge. Once dragging,
 * handleDragMove keeps the host's scrollX between minus its width and zero. The remaining
 * overrides report size, offset, percent, velocity and remaining scroll along x to the base class.
 * The fields hasScrollableChild, leftEdgeReached and scrollOffset carry each recursive check's
 * result back to its caller.
 */
package com.alibaba.android.uc.framework.core.environment.windowmanager.gesture;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class SwipeRightHandler extends BaseSwipeHandler {
    /**
     * Every method first asks AndroidInstantRuntime whether its key is supported; if so, the
     * arguments go to this IpChange and its result is returned in place of the body.
     */
    private static transient IpChange $ipChange;
    /**
     * True when the last child checked implements IScrollable, in which case leftEdgeReached is
     * the answer that counts.
     */
    private boolean hasScrollableChild;
    private boolean leftEdgeReached;
    /**
     * Horizontal scroll of the last child checked, in pixels. A positive value means content lies
     * to its left, which blocks the drag. It is reset at the start of every checkIfCanBeDragged
     * call.
     */
    private int scrollOffset;

    /**
     * Estimates a horizontal list's scroll as the first visible position times that item's width,
     * minus its left. For example, position 3, width 200 and left -50 give 650, while position 0
     * at left 0 gives 0. Vertical lists, other layout managers and an unbound first view give 0,
     * so the list itself does not block.
     */
    private int computeRecyclerOffset(RecyclerView recyclerView) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92529")) {
            return ((Integer) ipChange.ipc$dispatch("92529", new Object[]{this, recyclerView})).intValue();
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
            // 0 is LinearLayoutManager.HORIZONTAL; only horizontal lists scroll along the swipe
            // axis.
            if (linearLayoutManager.getOrientation() == 0) {
                int findFirstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                View findViewByPosition = layoutManager.findViewByPosition(findFirstVisibleItemPosition);
                if (findViewByPosition == null) {
                    return 0;
                }
                // Treats every item as being as wide as the first visible one.
                return (findFirstVisibleItemPosition * findViewByPosition.getWidth()) - findViewByPosition.getLeft();
            }
        }
        return 0;
    }

    /**
     * The offset is the current page index times the pager width; for example, page 2 at 1080 px
     * gives 2160. Only the first page gives 0 and lets the swipe through.
     */
    private int computeViewPagerOffset(ViewPager viewPager) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92534")) {
            return ((Integer) ipChange.ipc$dispatch("92534", new Object[]{this, viewPager})).intValue();
        }
        return viewPager.getCurrentItem() * viewPager.getWidth();
    }

    /**
     * Only a rightward move (deltaX > 0) can start a drag, and the tree check runs before the slop
     * test. The move must then exceed touchSlop horizontally and be steeper than 4:3 toward x. For
     * example, deltaX 40 with deltaY 25 starts (30 > 25), but deltaY 30 does not.
     */
    @Override // com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.BaseSwipeHandler
    boolean shouldStartDrag(int x, int y, int deltaX, int deltaY) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92523")) {
            return ((Boolean) ipChange.ipc$dispatch("92523", new Object[]{this, Integer.valueOf(x), Integer.valueOf(y), Integer.valueOf(deltaX), Integer.valueOf(deltaY)})).booleanValue();
        }
        int absDeltaX = Math.abs(deltaX);
        int absDeltaY = Math.abs(deltaY);
        if (deltaX > 0 && checkIfCanBeDragged(this.host, false, x, y)) {
            return absDeltaX > this.touchSlop && ((float) absDeltaX) * 0.75f > ((float) absDeltaY);
        }
        return false;
    }

    /**
     * Computes the host scrollX the raw move would give and clamps it to [-width, 0]. With width
     * 1000 and scrollX -200, moving from lastX 300 to x 350 gives -250, so delta is -50. At
     * scrollX -980 the same move would reach -1030, so delta is cut to -20. A move that would pass
     * 0 brings the host back to exactly 0.
     */
    @Override // com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.BaseSwipeHandler
    void handleDragMove(MotionEvent motionEvent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92525")) {
            ipChange.ipc$dispatch("92525", new Object[]{this, motionEvent});
            return;
        }
        float x = motionEvent.getX();
        float dis = (this.lastX - x) + ((float) this.host.getScrollX());
        float minScroll = (float) (-this.host.getMeasuredWidth());
        float delta = dis > 0.0f ? 0.0f - ((float) this.host.getScrollX()) : dis < minScroll ? minScroll - ((float) this.host.getScrollX()) : this.lastX - x;
        // The float delta is truncated to whole pixels before scrolling.
        scrollByDelta((int) delta, 0);
    }

    /**
     * Recursive hit test, first called on the host with isChild false, then on each child under
     * the point with coordinates local to that child. A child answers first for itself: an
     * IScrollable by isLeftEdge, and a RecyclerView, ViewPager or plain view by its scroll offset.
     * If it is a ViewGroup, it then answers for its own touched children. Callers inside the walk
     * read the fields afterwards rather than the return value.
     */
    @Override // com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.BaseSwipeHandler
    public boolean checkIfCanBeDragged(View view, boolean isChild, int x, int y) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92524")) {
            return ((Boolean) ipChange.ipc$dispatch("92524", new Object[]{this, view, Boolean.valueOf(isChild), Integer.valueOf(x), Integer.valueOf(y)})).booleanValue();
        }
        if (this.scrollOffset != 0) {
            this.scrollOffset = 0;
        }
        if (isChild) {
            // Each visited child is stored in the inherited targetView, so after a walk it holds
            // the last child checked.
            this.targetView = view;
            // An IScrollable child decides alone; its own children are not walked.
            if (view instanceof WindowSwipeHelper.IScrollable) {
                this.hasScrollableChild = true;
                boolean isLeftEdge = ((WindowSwipeHelper.IScrollable) view).isLeftEdge(x, y);
                this.leftEdgeReached = isLeftEdge;
                return isLeftEdge;
            } else if (view instanceof RecyclerView) {
                this.hasScrollableChild = false;
                this.scrollOffset = computeRecyclerOffset((RecyclerView) view) + this.scrollOffset;
                if (this.scrollOffset > 0) {
                    return false;
                }
            } else if (view instanceof ViewPager) {
                this.hasScrollableChild = false;
                this.scrollOffset = computeViewPagerOffset((ViewPager) view) + this.scrollOffset;
                if (this.scrollOffset > 0) {
                    return false;
                }
            } else {
                this.hasScrollableChild = false;
                this.scrollOffset = view.getScrollX() + this.scrollOffset;
                if (this.scrollOffset > 0) {
                    return false;
                }
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            int scrollX = view.getScrollX();
            int scrollY = view.getScrollY();
            // Adds this view's scroll so the point is in content coordinates, matching the
            // children's hit rects.
            int localX = x + scrollX;
            int localY = y + scrollY;
            int childCount = viewGroup.getChildCount();
            Rect rect = new Rect();
            // Children under the touch point that are scrolled away from their left edge block the drag
            for (int index = childCount - 1; index >= 0; index--) {
                View childAt = viewGroup.getChildAt(index);
                childAt.getHitRect(rect);
                if (rect.contains(localX, localY)) {
                    // The recursive return value is ignored; the fields set by that call decide
                    // the checks below.
                    checkIfCanBeDragged(childAt, true, localX - childAt.getLeft(), localY - childAt.getTop());
                    if (this.hasScrollableChild && !this.leftEdgeReached) {
                        return false;
                    }
                    if (this.scrollOffset > 0) {
                        return false;
                    }
                }
            }
            // No touched child blocked, so the drag may start; this also holds when no child lies
            // under the point.
            return true;
        }
        // A leaf child that got here had no positive offset, so it allows the drag; a host that is
        // not a ViewGroup returns false.
        return isChild;
    }

    /**
     * Positive for a rightward drag, measured from the down point.
     */
    @Override // com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.BaseSwipeHandler
    int getDragDistance(MotionEvent motionEvent) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92526")) {
            return ((Integer) ipChange.ipc$dispatch("92526", new Object[]{this, motionEvent})).intValue();
        }
        return (int) (motionEvent.getX() - this.downX);
    }

    @Override // com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.BaseSwipeHandler
    SwipeDirectionHelper.Direction getDirection() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92527")) {
            return (SwipeDirectionHelper.Direction) ipChange.ipc$dispatch("92527", new Object[]{this});
        }
        return SwipeDirectionHelper.Direction.Right;
    }

    @Override // com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.BaseSwipeHandler
    int getAnimationDuration() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92528")) {
            return ((Integer) ipChange.ipc$dispatch("92528", new Object[]{this})).intValue();
        }
        return 450;
    }

    @Override // com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.BaseSwipeHandler
    int getViewSize() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92530")) {
            return ((Integer) ipChange.ipc$dispatch("92530", new Object[]{this})).intValue();
        }
        return this.host.getMeasuredWidth();
    }

    /**
     * This is the host scrollX, which handleDragMove keeps in [-width, 0], so it is negative while
     * the window is pulled right.
     */
    @Override // com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.BaseSwipeHandler
    int getScrollOffset() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92531")) {
            return ((Integer) ipChange.ipc$dispatch("92531", new Object[]{this})).intValue();
        }
        return this.host.getScrollX();
    }

    /**
     * The size argument is not used; the absolute scroll is divided by the host width. For
     * example, scroll -300 on width 1200 gives 0.25.
     */
    @Override // com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.BaseSwipeHandler
    float getScrollPercent(int scroll, int size) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92532")) {
            return ((Float) ipChange.ipc$dispatch("92532", new Object[]{this, Integer.valueOf(scroll), Integer.valueOf(size)})).floatValue();
        }
        return (1.0f * ((float) Math.abs(scroll))) / ((float) this.host.getMeasuredWidth());
    }

    @Override // com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.BaseSwipeHandler
    int getVelocity() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92533")) {
            return ((Integer) ipChange.ipc$dispatch("92533", new Object[]{this})).intValue();
        }
        return (int) this.velocityTracker.getXVelocity();
    }

    /**
     * Pixels the scroller still has to travel along x; negative when it is heading toward a more
     * negative scrollX.
     */
    @Override // com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.BaseSwipeHandler
    int getRemainingScroll() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92535")) {
            return ((Integer) ipChange.ipc$dispatch("92535", new Object[]{this})).intValue();
        }
        return this.scroller.getFinalX() - this.scroller.getCurrX();
    }

    /**
     * Only x is animated; the y start and y delta are fixed at 0.
     */
    @Override // com.alibaba.android.uc.framework.core.environment.windowmanager.gesture.BaseSwipeHandler
    protected void startScroll(int start, int delta, int duration) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "92536")) {
            ipChange.ipc$dispatch("92536", new Object[]{this, Integer.valueOf(start), Integer.valueOf(delta), Integer.valueOf(duration)});
            return;
        }
        this.scroller.startScroll(start, 0, delta, 0, duration);
    }
}
