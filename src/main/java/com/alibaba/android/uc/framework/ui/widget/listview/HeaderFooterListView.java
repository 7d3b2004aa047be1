/*
 * A ListView whose header and footer slots each hold one vertical LinearLayout, so views given to
 * addHeaderView and addFooterView are stacked inside those containers instead of becoming separate
 * list headers and footers, and removing them only takes them out of the container. It also acts
 * as a nested scrolling child: a touch down starts a vertical nested scroll, each move is first
 * offered to the parent, and the part of a drag that would go past the list's first or last child
 * is handed to the parent as unconsumed scroll. Every event then goes on to ListViewEx's touch
 * handling. All NestedScrollingChild2 methods forward to one lazily created
 * NestedScrollingChildHelper.
 */
package com.alibaba.android.uc.framework.ui.widget.listview;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingChild2;
import androidx.core.view.NestedScrollingChildHelper;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class HeaderFooterListView extends ListViewEx implements NestedScrollingChild2 {
    /**
     * When AndroidInstantRuntime.support reports a replacement for a method's id string, that
     * method passes its arguments to this object's ipc$dispatch, returns what it gives back and
     * skips its own body; every method here except the constructor starts with that check.
     */
    private static transient IpChange $ipChange;
    private static final String TAG = HeaderFooterListView.class.getSimpleName();
    /**
     * Pointer whose Y drives nested scrolling; -1 means none, so findPointerIndex fails on a move
     * and the nested logic is skipped.
     */
    private int activePointerId = -1;
    private LinearLayout footerContainer;
    private LinearLayout headerContainer;
    /**
     * Y of the tracked pointer at the previous event, less the window offset reported on the last
     * move, so the next move can compute a delta.
     */
    private int lastTouchY;
    private NestedScrollingChildHelper scrollingChildHelper;
    /**
     * Out-arrays reused on every move to avoid allocation; the helper writes the parent's consumed
     * distance and the list's shift in the window into them, with index 1 holding the vertical
     * value.
     */
    private final int[] scrollConsumed = new int[2];
    private final int[] scrollOffset = new int[2];
    private final Rect visibleRect = new Rect();

    public HeaderFooterListView(Context context) {
        super(context);
        initContainers();
    }

    /**
     * Called once from the constructor. The containers are registered through super, which reaches
     * ListView's methods because ListViewEx does not override them; this class's own overrides
     * would instead try to put each container inside itself.
     */
    private void initContainers() {
        if (AndroidInstantRuntime.support($ipChange, "93457")) {
            $ipChange.ipc$dispatch("93457", new Object[]{this});
            return;
        }
        setVerticalFadingEdgeEnabled(false);
        setHorizontalFadingEdgeEnabled(false);
        setCacheColorHint(0);
        this.headerContainer = createContainer();
        this.footerContainer = createContainer();
        super.addHeaderView(this.headerContainer);
        super.addFooterView(this.footerContainer);
    }

    private LinearLayout createContainer() {
        if (AndroidInstantRuntime.support($ipChange, "93447")) {
            return (LinearLayout) $ipChange.ipc$dispatch("93447", new Object[]{this});
        }
        LinearLayout container = new LinearLayout(getContext());
        // Vertical orientation stacks views top to bottom. AbsListView params
        // match the list's width and wrap the content height, which a list child needs.
        container.setOrientation(1);
        container.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        return container;
    }

    /**
     * Created on first use so every nested-scrolling method shares one helper and the parent it
     * keeps.
     */
    private NestedScrollingChildHelper getScrollingChildHelper() {
        if (AndroidInstantRuntime.support($ipChange, "93454")) {
            return (NestedScrollingChildHelper) $ipChange.ipc$dispatch("93454", new Object[]{this});
        }
        if (this.scrollingChildHelper == null) {
            this.scrollingChildHelper = new NestedScrollingChildHelper(this);
        }
        return this.scrollingChildHelper;
    }

    /**
     * Appends below earlier footers, keeping the view's own layout params if it has any; the list
     * itself still sees only the one footer container.
     */
    @Override // android.widget.ListView
    public void addFooterView(View footerView) {
        if (AndroidInstantRuntime.support($ipChange, "93445")) {
            $ipChange.ipc$dispatch("93445", new Object[]{this, footerView});
        } else {
            this.footerContainer.addView(footerView);
        }
    }

    /**
     * Unlike addFooterView, always gives the header full width and its content height, replacing
     * any layout params the view had.
     */
    @Override // android.widget.ListView
    public void addHeaderView(View headerView) {
        if (AndroidInstantRuntime.support($ipChange, "93446")) {
            $ipChange.ipc$dispatch("93446", new Object[]{this, headerView});
        } else {
            this.headerContainer.addView(headerView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * This and the nested-scrolling methods below only forward to the shared helper, which keeps
     * the parent found by startNestedScroll and whether nesting is enabled.
     */
    @Override // androidx.core.view.NestedScrollingChild2
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        if (AndroidInstantRuntime.support($ipChange, "93448")) {
            return ((Boolean) $ipChange.ipc$dispatch("93448", new Object[]{this, Float.valueOf(velocityX), Float.valueOf(velocityY), Boolean.valueOf(consumed)})).booleanValue();
        }
        return getScrollingChildHelper().dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override // androidx.core.view.NestedScrollingChild2
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        if (AndroidInstantRuntime.support($ipChange, "93449")) {
            return ((Boolean) $ipChange.ipc$dispatch("93449", new Object[]{this, Float.valueOf(velocityX), Float.valueOf(velocityY)})).booleanValue();
        }
        return getScrollingChildHelper().dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override // androidx.core.view.NestedScrollingChild2
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        if (AndroidInstantRuntime.support($ipChange, "93450")) {
            return ((Boolean) $ipChange.ipc$dispatch("93450", new Object[]{this, Integer.valueOf(dx), Integer.valueOf(dy), consumed, offsetInWindow})).booleanValue();
        }
        return getScrollingChildHelper().dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override // androidx.core.view.NestedScrollingChild2
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        if (AndroidInstantRuntime.support($ipChange, "93452")) {
            return ((Boolean) $ipChange.ipc$dispatch("93452", new Object[]{this, Integer.valueOf(dxConsumed), Integer.valueOf(dyConsumed), Integer.valueOf(dxUnconsumed), Integer.valueOf(dyUnconsumed), offsetInWindow})).booleanValue();
        }
        return getScrollingChildHelper().dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override // androidx.core.view.NestedScrollingChild2
    public boolean hasNestedScrollingParent() {
        if (AndroidInstantRuntime.support($ipChange, "93455")) {
            return ((Boolean) $ipChange.ipc$dispatch("93455", new Object[]{this})).booleanValue();
        }
        return getScrollingChildHelper().hasNestedScrollingParent();
    }

    @Override // androidx.core.view.NestedScrollingChild2
    public boolean isNestedScrollingEnabled() {
        if (AndroidInstantRuntime.support($ipChange, "93458")) {
            return ((Boolean) $ipChange.ipc$dispatch("93458", new Object[]{this})).booleanValue();
        }
        return getScrollingChildHelper().isNestedScrollingEnabled();
    }

    /**
     * Does nested-scroll bookkeeping for the tracked pointer before the list scrolls itself.
     * Action codes are MotionEvent's: 0 down, 1 up, 2 move, 3 cancel, 5 pointer down, 6 pointer
     * up. Every case leaves the switch and reaches super.onTouchEvent, so the list's own scrolling
     * sees each event, possibly shifted by what the parent consumed.
     */
    @Override // com.alibaba.android.uc.framework.ui.widget.listview.ListViewEx
    public boolean onTouchEvent(MotionEvent event) {
        if (AndroidInstantRuntime.support($ipChange, "93459")) {
            return ((Boolean) $ipChange.ipc$dispatch("93459", new Object[]{this, event})).booleanValue();
        }
        int action = event.getActionMasked();
        switch (action) {
            // A new gesture records its start Y, tracks its first pointer and asks ancestors for a
            // vertical nested scroll (axis value 2).
            case 0:
                this.lastTouchY = (int) event.getY();
                this.activePointerId = event.getPointerId(0);
                startNestedScroll(2);
                break;
            case 1:
            case 3:
                // Ending or cancelling the gesture stops the nested scroll and drops the tracked
                // pointer.
                stopNestedScroll();
                this.activePointerId = -1;
                break;
            case 2:
                // If the tracked pointer is not in this event, the move is left entirely to the
                // list.
                int activePointerIndex = event.findPointerIndex(this.activePointerId);
                if (activePointerIndex != -1) {
                    int y = (int) event.getY(activePointerIndex);
                    // Positive when the finger moves up: lastTouchY 400 and y 380 give dy 20.
                    int dy = this.lastTouchY - y;
                    // The parent may take part of dy first; what it took is removed from dy, and
                    // the event is shifted by the same amount before the list sees it.
                    if (dispatchNestedPreScroll(0, dy, this.scrollConsumed, this.scrollOffset)) {
                        event.offsetLocation(0.0f, (float) this.scrollConsumed[1]);
                        dy -= this.scrollConsumed[1];
                    }
                    // Subtracting the list's shift in the window keeps the parent's movement out
                    // of the next delta: y 380 with offset -10 stores 390.
                    this.lastTouchY = y - this.scrollOffset[1];
                    getLocalVisibleRect(this.visibleRect);
                    int listDy = dy;
                    // Clamps dy to how far the list can still move. Near the top: with visible top
                    // 0, first child top -30 and dy -50, listDy becomes -30 and -20 is left for
                    // the parent. The bottom check runs when the top check does not apply.
                    if (dy < 0 && getFirstVisiblePosition() == 0) {
                        if (!(getChildAt(0) == null || this.visibleRect.top + dy >= getChildAt(0).getTop())) {
                            listDy = getChildAt(0).getTop() - this.visibleRect.top;
                        }
                    } else if (getChildCount() > 0 && getLastVisiblePosition() == getCount() - 1 && this.visibleRect.bottom + dy > getChildAt(getChildCount() - 1).getBottom()) {
                        // Mirror case at the bottom: visible bottom 800, last child bottom 820 and
                        // dy 50 give listDy 20, leaving 30 for the parent.
                        listDy = getChildAt(getChildCount() - 1).getBottom() - this.visibleRect.bottom;
                    }
                    // The part of the scroll past the list edge goes to the nested scrolling parent
                    if (Math.abs(listDy) < Math.abs(dy)) {
                        // Reports listDy as consumed and the rest as unconsumed, e.g. -30 and -20
                        // in the top example; the event still goes on to super below.
                        dispatchNestedScroll(0, listDy, 0, dy - listDy, this.scrollOffset);
                        break;
                    }
                }
                break;
            case 5:
                // An extra finger going down takes over tracking from its own position, so the
                // jump between fingers is not read as scroll.
                int index = event.getActionIndex();
                this.lastTouchY = (int) event.getY(index);
                this.activePointerId = event.getPointerId(index);
                break;
            case 6:
                // Resyncs to the tracked pointer's position so the next move measures from it. If the
                // tracked pointer is the one going up, a remaining pointer takes over.
                if (event.getPointerId(event.getActionIndex()) == this.activePointerId) {
                    // Picks the other of the first two pointers: if index 0 lifts, index 1 takes
                    // over, otherwise index 0.
                    int newIndex = event.getActionIndex() == 0 ? 1 : 0;
                    this.activePointerId = event.getPointerId(newIndex);
                }
                // If the lookup fails the range check, lastTouchY keeps its old value.
                int pointerIndex = event.findPointerIndex(this.activePointerId);
                if (pointerIndex >= 0 && pointerIndex < event.getPointerCount()) {
                    this.lastTouchY = (int) event.getY(pointerIndex);
                    break;
                }
        }
        return super.onTouchEvent(event);
    }

    /**
     * Takes the view out of the footer container only and returns true whether or not it was
     * there; ListViewEx's removal handling is not reached.
     */
    @Override // android.widget.ListView
    public boolean removeFooterView(View v) {
        if (AndroidInstantRuntime.support($ipChange, "93460")) {
            return ((Boolean) $ipChange.ipc$dispatch("93460", new Object[]{this, v})).booleanValue();
        }
        this.footerContainer.removeView(v);
        return true;
    }

    /**
     * Same as removeFooterView, for the header container.
     */
    @Override // android.widget.ListView
    public boolean removeHeaderView(View v) {
        if (AndroidInstantRuntime.support($ipChange, "93461")) {
            return ((Boolean) $ipChange.ipc$dispatch("93461", new Object[]{this, v})).booleanValue();
        }
        this.headerContainer.removeView(v);
        return true;
    }

    @Override // androidx.core.view.NestedScrollingChild2
    public void setNestedScrollingEnabled(boolean enabled) {
        if (AndroidInstantRuntime.support($ipChange, "93462")) {
            $ipChange.ipc$dispatch("93462", new Object[]{this, Boolean.valueOf(enabled)});
        } else {
            getScrollingChildHelper().setNestedScrollingEnabled(enabled);
        }
    }

    /**
     * The touch handler starts nesting through this form; the ancestor the helper accepts here
     * receives later dispatches until stopNestedScroll.
     */
    @Override // androidx.core.view.NestedScrollingChild2
    public boolean startNestedScroll(int axes) {
        if (AndroidInstantRuntime.support($ipChange, "93463")) {
            return ((Boolean) $ipChange.ipc$dispatch("93463", new Object[]{this, Integer.valueOf(axes)})).booleanValue();
        }
        return getScrollingChildHelper().startNestedScroll(axes);
    }

    @Override // androidx.core.view.NestedScrollingChild
    public void stopNestedScroll() {
        if (AndroidInstantRuntime.support($ipChange, "93465")) {
            $ipChange.ipc$dispatch("93465", new Object[]{this});
        } else {
            getScrollingChildHelper().stopNestedScroll();
        }
    }

    /**
     * The typed variants pass the input type through so a parent can tell touch scrolling from
     * other kinds; otherwise they match the forms above.
     */
    @Override // androidx.core.view.NestedScrollingChild2
    public boolean dispatchNestedPreScroll(int dx, int dy, @Nullable int[] consumed, @Nullable int[] offsetInWindow, int type) {
        if (AndroidInstantRuntime.support($ipChange, "93451")) {
            return ((Boolean) $ipChange.ipc$dispatch("93451", new Object[]{this, Integer.valueOf(dx), Integer.valueOf(dy), consumed, offsetInWindow, Integer.valueOf(type)})).booleanValue();
        }
        return getScrollingChildHelper().dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    @Override // androidx.core.view.NestedScrollingChild2
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, @Nullable int[] offsetInWindow, int type) {
        if (AndroidInstantRuntime.support($ipChange, "93453")) {
            return ((Boolean) $ipChange.ipc$dispatch("93453", new Object[]{this, Integer.valueOf(dxConsumed), Integer.valueOf(dyConsumed), Integer.valueOf(dxUnconsumed), Integer.valueOf(dyUnconsumed), offsetInWindow, Integer.valueOf(type)})).booleanValue();
        }
        return getScrollingChildHelper().dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow, type);
    }

    @Override // androidx.core.view.NestedScrollingChild2
    public boolean hasNestedScrollingParent(int type) {
        if (AndroidInstantRuntime.support($ipChange, "93456")) {
            return ((Boolean) $ipChange.ipc$dispatch("93456", new Object[]{this, Integer.valueOf(type)})).booleanValue();
        }
        return getScrollingChildHelper().hasNestedScrollingParent(type);
    }

    @Override // androidx.core.view.NestedScrollingChild2
    public boolean startNestedScroll(int axes, int type) {
        if (AndroidInstantRuntime.support($ipChange, "93464")) {
            return ((Boolean) $ipChange.ipc$dispatch("93464", new Object[]{this, Integer.valueOf(axes), Integer.valueOf(type)})).booleanValue();
        }
        return getScrollingChildHelper().startNestedScroll(axes, type);
    }

    @Override // androidx.core.view.NestedScrollingChild2
    public void stopNestedScroll(int type) {
        if (AndroidInstantRuntime.support($ipChange, "93466")) {
            $ipChange.ipc$dispatch("93466", new Object[]{this, Integer.valueOf(type)});
        } else {
            getScrollingChildHelper().stopNestedScroll(type);
        }
    }
}
