/*
 * Stand-in for androidx.core.view.NestedScrollingChild2 (AndroidX Core library, not served here).
 * Nested scrolling child with a touch / non-touch input type.
 */
package androidx.core.view;

public interface NestedScrollingChild2 extends NestedScrollingChild {
    boolean startNestedScroll(int axes, int type);

    void stopNestedScroll(int type);

    boolean hasNestedScrollingParent(int type);

    boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed,
            int[] offsetInWindow, int type);

    boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type);
}
