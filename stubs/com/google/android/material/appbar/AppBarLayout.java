/*
 * Stand-in for com.google.android.material.appbar.AppBarLayout (Material Components, served only by Google's repository; not here).
 * A vertical LinearLayout at the top of a CoordinatorLayout. Its Behavior moves it up as a scrolling sibling scrolls (children with the scroll flag scroll out, up to getTotalScrollRange), tells OnOffsetChangedListeners, and ScrollingViewBehavior keeps the scrolling view just below it.
 */
package com.google.android.material.appbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@CoordinatorLayout.DefaultBehavior(AppBarLayout.Behavior.class)
public class AppBarLayout extends LinearLayout {

    public interface OnOffsetChangedListener {
        void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset);
    }

    private final List<OnOffsetChangedListener> listeners = new CopyOnWriteArrayList<>();
    private int offset;

    public AppBarLayout(Context context) {
        this(context, null);
    }

    public AppBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void addOnOffsetChangedListener(OnOffsetChangedListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnOffsetChangedListener(OnOffsetChangedListener listener) {
        listeners.remove(listener);
    }

    public final int getTotalScrollRange() {
        int range = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ViewGroup.LayoutParams p = child.getLayoutParams();
            int flags = p instanceof LayoutParams ? ((LayoutParams) p).getScrollFlags() : 0;
            if ((flags & LayoutParams.SCROLL_FLAG_SCROLL) == 0) {
                break;
            }
            int childHeight = child.getHeight();
            if (p instanceof MarginLayoutParams) {
                childHeight += ((MarginLayoutParams) p).topMargin + ((MarginLayoutParams) p).bottomMargin;
            }
            if ((flags & LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED) != 0) {
                range += childHeight - child.getMinimumHeight();
                break;
            }
            range += childHeight;
        }
        return Math.max(0, range);
    }

    int getOffset() {
        return offset;
    }

    void setOffset(int newOffset) {
        int clamped = Math.max(-getTotalScrollRange(), Math.min(0, newOffset));
        if (clamped != offset) {
            // The bar moves by translation rather than by shifting its layout as the library does,
            // so its getTop stays put and ScrollingViewBehavior adds getTranslationY to find the
            // bar's visible bottom.
            setTranslationY(clamped);
            offset = clamped;
            for (OnOffsetChangedListener l : listeners) {
                l.onOffsetChanged(this, clamped);
            }
            if (getParent() instanceof CoordinatorLayout) {
                ((CoordinatorLayout) getParent()).dispatchDependentViewsChanged(this);
            }
        }
    }

    public void setExpanded(boolean expanded) {
        setExpanded(expanded, true);
    }

    /**
     * The animate flag is ignored in this stub: the offset jumps straight to its end, where the
     * library animates the bar there.
     */
    public void setExpanded(boolean expanded, boolean animate) {
        setOffset(expanded ? 0 : -getTotalScrollRange());
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof LinearLayout.LayoutParams) {
            return new LayoutParams((LinearLayout.LayoutParams) p);
        }
        if (p instanceof MarginLayoutParams) {
            return new LayoutParams((MarginLayoutParams) p);
        }
        return new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    public static class LayoutParams extends LinearLayout.LayoutParams {
        public static final int SCROLL_FLAG_NO_SCROLL = 0x0;
        public static final int SCROLL_FLAG_SCROLL = 0x1;
        public static final int SCROLL_FLAG_EXIT_UNTIL_COLLAPSED = 1 << 1;
        public static final int SCROLL_FLAG_ENTER_ALWAYS = 1 << 2;
        public static final int SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED = 1 << 3;
        public static final int SCROLL_FLAG_SNAP = 1 << 4;
        int scrollFlags = SCROLL_FLAG_SCROLL;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            if (attrs != null) {
                for (int i = 0; i < attrs.getAttributeCount(); i++) {
                    if ("layout_scrollFlags".equals(attrs.getAttributeName(i))) {
                        scrollFlags = attrs.getAttributeIntValue(i, SCROLL_FLAG_SCROLL);
                    }
                }
            }
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(int width, int height, float weight) {
            super(width, height, weight);
        }

        public LayoutParams(ViewGroup.LayoutParams p) {
            super(p);
        }

        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(LinearLayout.LayoutParams source) {
            super(source);
        }

        public LayoutParams(LayoutParams source) {
            super(source);
            scrollFlags = source.scrollFlags;
        }

        public void setScrollFlags(int flags) {
            scrollFlags = flags;
        }

        public int getScrollFlags() {
            return scrollFlags;
        }
    }

    public static class Behavior extends CoordinatorLayout.Behavior<AppBarLayout> {
        public Behavior() {
        }

        public Behavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /** The bar this behavior last moved or was asked about; the offsets below are its own. */
        private AppBarLayout lastChild;

        /** As the library does: a wrap_content bar is measured unbounded, so it may be taller than its parent. */
        @Override
        public boolean onMeasureChild(CoordinatorLayout parent, AppBarLayout child, int parentWidthMeasureSpec,
                int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
            if (child.getLayoutParams() == null || child.getLayoutParams().height != ViewGroup.LayoutParams.WRAP_CONTENT) {
                return false;
            }
            parent.onMeasureChild(child, parentWidthMeasureSpec, widthUsed,
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), heightUsed);
            return true;
        }

        @Override
        public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild,
                View target, int nestedScrollAxes, int type) {
            lastChild = child;
            return (nestedScrollAxes & View.SCROLL_AXIS_VERTICAL) != 0 && child.getTotalScrollRange() > 0;
        }

        @Override
        public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx,
                int dy, int[] consumed, int type) {
            // Only upward scrolls move the bar before the child scrolls; unlike the library, the
            // enter-always and snap flags have no effect here, since a downward pre-scroll never
            // expands the bar.
            if (dy > 0) {
                int before = child.getOffset();
                child.setOffset(before - dy);
                consumed[1] = before - child.getOffset();
            }
        }

        @Override
        public void onNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target,
                int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {
            if (dyUnconsumed < 0) {
                child.setOffset(child.getOffset() - dyUnconsumed);
            }
        }

        @Override
        public boolean onNestedFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target,
                float velocityX, float velocityY, boolean consumed) {
            if (!consumed) {
                child.setExpanded(velocityY < 0, true);
                return true;
            }
            return false;
        }

        @Override
        public boolean onInterceptTouchEvent(CoordinatorLayout parent, AppBarLayout child, MotionEvent ev) {
            // The bar itself cannot be dragged in this stub; the library's behavior intercepts
            // touches on the bar so that dragging it scrolls it.
            return false;
        }

        public int getTopAndBottomOffset() {
            return lastChild == null ? 0 : lastChild.getOffset();
        }

        /** Moves the bar to the given (zero or negative) offset; true when it moved. */
        public boolean setTopAndBottomOffset(int offset) {
            if (lastChild == null) {
                return false;
            }
            int before = lastChild.getOffset();
            lastChild.setOffset(offset);
            return lastChild.getOffset() != before;
        }
    }

    public static class ScrollingViewBehavior extends CoordinatorLayout.Behavior<View> {
        public ScrollingViewBehavior() {
        }

        public ScrollingViewBehavior(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        @Override
        public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
            return dependency instanceof AppBarLayout;
        }

        @Override
        public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
            int top = dependency.getBottom() + (int) dependency.getTranslationY();
            child.setTranslationY(top - child.getTop());
            return true;
        }
    }
}
