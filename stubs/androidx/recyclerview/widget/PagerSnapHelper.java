/*
 * Stand-in for androidx.recyclerview.widget.PagerSnapHelper (AndroidX RecyclerView library).
 * Snaps one page (child) at a time, centered, moving at most one item per fling.
 */
package androidx.recyclerview.widget;

public class PagerSnapHelper extends LinearSnapHelper {
}
