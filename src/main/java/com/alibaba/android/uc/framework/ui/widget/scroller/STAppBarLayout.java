/*
 * Hosts sticky content for a coordinated scroll: a vertical container, added as the bar's first
 * child, holds the views that scroll away, while views marked fixed go straight into the bar after
 * it with no scroll flags. STBehavior is attached by default through the annotation and changes
 * how the bar reacts to touches and nested flings.
 */
package com.alibaba.android.uc.framework.ui.widget.scroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ScrollingView;

import com.google.android.material.appbar.AppBarLayout;

@CoordinatorLayout.DefaultBehavior(STAppBarLayout.STBehavior.class)
public class STAppBarLayout extends AppBarLayout {

    /**
     * Always the bar's first child; its scroll flags decide whether the whole scrolling group
     * moves, and setChangeFixed switches them.
     */
    private LinearLayout childContainer;

    public STAppBarLayout(Context context) {
        this(context, null);
    }

    public STAppBarLayout(final Context context, AttributeSet attrs) {
        super(context, attrs);
        childContainer = new LinearLayout(context);
        childContainer.setOrientation(LinearLayout.VERTICAL);
        addView(childContainer, new AppBarLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Runs after addView so the container already carries AppBarLayout.LayoutParams, which
        // applyScrollFlags casts to.
        setScroller(childContainer);
    }

    public void addChildView(View view) {
        // Adds directly to the bar, keeping whatever flags its layout params hold, instead of
        // putting the view into the scrolling container.
        addView(view);
    }

    public void addChildView(View view, boolean fixed) {
        if (fixed) {
            addView(view);
            setFixed(view);
        } else {
            childContainer.addView(view);
        }
    }

    public void setChangeFixed(boolean fixed) {
        if (fixed)
            setFixed(childContainer);
        else
            setScroller(childContainer);
    }

    public void setFixed(View view) {
        applyScrollFlags(view, 0);
    }

    public void setScroller(View view) {
        applyScrollFlags(view, LayoutParams.SCROLL_FLAG_SCROLL | LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
    }

    /**
     * The view must already hold AppBarLayout.LayoutParams, normally by being a child of an
     * AppBarLayout, or the cast fails. Setting the params back requests a new layout so the new
     * flags take effect.
     */
    private void applyScrollFlags(View view, int softFlags) {
        LayoutParams params = (LayoutParams) view.getLayoutParams();
        params.setScrollFlags(softFlags);
        view.setLayoutParams(params);
    }

    @SuppressWarnings("unused")
    public static class STBehavior extends AppBarLayout.Behavior {

        private boolean hasScrollableRange(AppBarLayout layout) {
            return layout.getTotalScrollRange() != 0;
        }

        @Override
        public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
            // A touch inside the bar while it has no scroll range, for example when everything in
            // it is fixed, returns false without asking the parent class, so the bar does not
            // start a drag of its own.
            if (parent.isPointInChildBounds(child, (int) ev.getX(), (int) ev.getY())) {
                if (!hasScrollableRange(child)) {
                    return false;
                }
            }
            return super.onInterceptTouchEvent(parent, child, ev);
        }

        @Override
        public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY, boolean consumed) {
            if (target instanceof ScrollingView) {
                ScrollingView scrollingView = (ScrollingView) target;
                // A downward fling (positive velocityY) or a target already scrolled away from its
                // top is reported as consumed; only an upward fling with the target at its top
                // reaches the parent class as unconsumed.
                final boolean canScrollDown = velocityY > 0
                        || scrollingView.computeVerticalScrollOffset() > 0;
                consumed = canScrollDown;
            }
            return super.onNestedFling(coordinatorLayout, child, target, velocityX, velocityY, consumed);
        }

    }
}
