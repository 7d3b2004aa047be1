/*
 * Stand-in for com.google.android.material.bottomsheet.BottomSheetBehavior (Material Components, served
 * only by Google's repository; not here).
 * Keeps a CoordinatorLayout child as a sheet at the bottom: collapsed (peek height showing), expanded
 * (fully shown), half-expanded or hidden. setState moves it there at once and tells the callbacks;
 * dragging the sheet is not simulated.
 */
package com.google.android.material.bottomsheet;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.ArrayList;

public class BottomSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;
    public static final int STATE_HALF_EXPANDED = 6;
    public static final int PEEK_HEIGHT_AUTO = -1;

    public abstract static class BottomSheetCallback {
        public abstract void onStateChanged(View bottomSheet, int newState);

        public abstract void onSlide(View bottomSheet, float slideOffset);
    }

    private final ArrayList<BottomSheetCallback> callbacks = new ArrayList<>();
    private int state = STATE_COLLAPSED;
    private int peekHeight = PEEK_HEIGHT_AUTO;
    private boolean hideable;
    private boolean skipCollapsed;
    private boolean draggable = true;
    private float halfExpandedRatio = 0.5f;
    private View sheet;
    private int parentHeight;

    public BottomSheetBehavior() {
    }

    public BottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> BottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior<?> behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof BottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with BottomSheetBehavior");
        }
        BottomSheetBehavior<V> b = (BottomSheetBehavior<V>) behavior;
        b.sheet = view;
        return b;
    }

    private int effectivePeekHeight() {
        if (peekHeight == PEEK_HEIGHT_AUTO) {
            return Math.max(parentHeight - parentHeight * 9 / 16, 0);
        }
        return peekHeight;
    }

    private int topFor(int forState, View child) {
        int childHeight = child.getHeight() > 0 ? child.getHeight() : child.getMeasuredHeight();
        int expandedTop = Math.max(0, parentHeight - childHeight);
        switch (forState) {
            case STATE_EXPANDED:
                return expandedTop;
            case STATE_HALF_EXPANDED:
                return Math.max(expandedTop, (int) (parentHeight * (1 - halfExpandedRatio)));
            case STATE_HIDDEN:
                return parentHeight;
            default:
                return Math.max(expandedTop, parentHeight - effectivePeekHeight());
        }
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        parent.onLayoutChild(child, layoutDirection);
        sheet = child;
        parentHeight = parent.getHeight();
        child.offsetTopAndBottom(topFor(state, child) - child.getTop());
        return true;
    }

    /**
     * STATE_DRAGGING and STATE_SETTLING are accepted here like any other state, and the sheet
     * jumps straight to its place; Material Components throws IllegalArgumentException for those
     * two and settles the sheet through STATE_SETTLING.
     */
    public void setState(int newState) {
        if (newState == state) {
            return;
        }
        if (newState == STATE_HIDDEN && !hideable) {
            return;
        }
        if (newState == STATE_COLLAPSED && skipCollapsed) {
            newState = STATE_EXPANDED;
        }
        state = newState;
        if (sheet != null && parentHeight > 0) {
            sheet.offsetTopAndBottom(topFor(state, sheet) - sheet.getTop());
            // onSlide gets a single value per change, so half-expanded reports 0; the library
            // reports the offset continuously as the sheet moves.
            float slide = state == STATE_EXPANDED ? 1f : state == STATE_HIDDEN ? -1f : 0f;
            for (BottomSheetCallback c : new ArrayList<>(callbacks)) {
                c.onSlide(sheet, slide);
            }
        }
        if (sheet != null) {
            for (BottomSheetCallback c : new ArrayList<>(callbacks)) {
                c.onStateChanged(sheet, state);
            }
        }
    }

    public int getState() {
        return state;
    }

    public void setPeekHeight(int peekHeight) {
        this.peekHeight = peekHeight;
        if (sheet != null && state == STATE_COLLAPSED) {
            sheet.requestLayout();
        }
    }

    public int getPeekHeight() {
        return peekHeight;
    }

    public void setHideable(boolean hideable) {
        this.hideable = hideable;
    }

    public boolean isHideable() {
        return hideable;
    }

    public void setSkipCollapsed(boolean skipCollapsed) {
        this.skipCollapsed = skipCollapsed;
    }

    public boolean getSkipCollapsed() {
        return skipCollapsed;
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    public boolean isDraggable() {
        return draggable;
    }

    /**
     * No range check here; Material Components throws IllegalArgumentException unless the ratio
     * lies strictly between 0 and 1.
     */
    public void setHalfExpandedRatio(float ratio) {
        halfExpandedRatio = ratio;
    }

    /**
     * Ignored in this stub; in the library it decides whether the expanded sheet stops at its
     * content height or at the top of the parent.
     */
    public void setFitToContents(boolean fitToContents) {
    }

    @Deprecated
    public void setBottomSheetCallback(BottomSheetCallback callback) {
        callbacks.clear();
        if (callback != null) {
            callbacks.add(callback);
        }
    }

    public void addBottomSheetCallback(BottomSheetCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeBottomSheetCallback(BottomSheetCallback callback) {
        callbacks.remove(callback);
    }
}
