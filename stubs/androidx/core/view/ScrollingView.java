/*
 * Stand-in for androidx.core.view.ScrollingView (AndroidX Core library, not served here).
 * A view that reports its scroll range, offset and extent.
 */
package androidx.core.view;

public interface ScrollingView {
    int computeHorizontalScrollRange();

    int computeHorizontalScrollOffset();

    int computeHorizontalScrollExtent();

    int computeVerticalScrollRange();

    int computeVerticalScrollOffset();

    int computeVerticalScrollExtent();
}
