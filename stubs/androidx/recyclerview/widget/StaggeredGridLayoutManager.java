/*
 * Stand-in for androidx.recyclerview.widget.StaggeredGridLayoutManager (AndroidX RecyclerView library).
 * Lays items out in spanCount columns (rows when horizontal); full-span items take a whole row. Rows are
 * placed with the grid engine (items of a row share the row's height rather than being staggered).
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

public class StaggeredGridLayoutManager extends RecyclerView.LayoutManager
        implements RecyclerView.SmoothScroller.ScrollVectorProvider {

    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;
    public static final int GAP_HANDLING_NONE = 0;
    public static final int GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS = 2;

    private int mGapStrategy = GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS;
    private final SparseBooleanArray mFullSpanPositions = new SparseBooleanArray();
    private final Engine mEngine;

    private final class Engine extends GridLayoutManager {
        Engine(int spanCount, int orientation) {
            super(null, spanCount, orientation, false);
            setSpanSizeLookup(new SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return mFullSpanPositions.get(position) ? getSpanCount() : 1;
                }
            });
        }

        /**
         * Full-span state is only learned here, when a view is fetched, so a full-span view first
         * lays out taking one span. On a change, the flag is cached and a relayout is posted to
         * place the view across the row. The library instead reads isFullSpan during the same
         * layout pass.
         */
        @Override
        void onUnitViewFetched(int position, View view) {
            ViewGroup.LayoutParams lp = view.getLayoutParams();
            boolean full = lp instanceof RecyclerView.LayoutParams && ((RecyclerView.LayoutParams) lp).mFullSpan;
            if (mFullSpanPositions.get(position) != full) {
                mFullSpanPositions.put(position, full);
                final RecyclerView rv = mRecyclerView;
                if (rv != null) {
                    rv.post(new Runnable() {
                        @Override
                        public void run() {
                            rv.requestLayout();
                        }
                    });
                }
            }
        }
    }

    /**
     * Ignores the XML attributes and always gives one vertical span, unlike the library, which
     * reads spanCount, orientation and reverseLayout from them.
     */
    public StaggeredGridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        this(1, VERTICAL);
    }

    public StaggeredGridLayoutManager(int spanCount, int orientation) {
        mEngine = new Engine(spanCount, orientation);
    }

    @Override
    void setRecyclerView(RecyclerView recyclerView) {
        super.setRecyclerView(recyclerView);
        mEngine.setRecyclerView(recyclerView);
    }

    public int getSpanCount() {
        return mEngine.getSpanCount();
    }

    public void setSpanCount(int spanCount) {
        mEngine.setSpanCount(spanCount);
    }

    public int getOrientation() {
        return mEngine.getOrientation();
    }

    public void setOrientation(int orientation) {
        mEngine.setOrientation(orientation);
    }

    public void setReverseLayout(boolean reverseLayout) {
        mEngine.setReverseLayout(reverseLayout);
    }

    public boolean getReverseLayout() {
        return mEngine.getReverseLayout();
    }

    public int getGapStrategy() {
        return mGapStrategy;
    }

    /**
     * Only stores the value; the library also requests a layout. Neither strategy changes how this
     * stub lays items out.
     */
    public void setGapStrategy(int gapStrategy) {
        mGapStrategy = gapStrategy;
    }

    public void invalidateSpanAssignments() {
        mFullSpanPositions.clear();
        requestLayout();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        if (getOrientation() == HORIZONTAL) {
            return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            return new LayoutParams((ViewGroup.MarginLayoutParams) lp);
        }
        return new LayoutParams(lp);
    }

    @Override
    public boolean checkLayoutParams(RecyclerView.LayoutParams lp) {
        return lp instanceof LayoutParams;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        mEngine.onLayoutChildren(recycler, state);
    }

    @Override
    public boolean canScrollVertically() {
        return mEngine.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return mEngine.canScrollHorizontally();
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mEngine.scrollVerticallyBy(dy, recycler, state);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        return mEngine.scrollHorizontallyBy(dx, recycler, state);
    }

    @Override
    public void scrollToPosition(int position) {
        mEngine.scrollToPosition(position);
    }

    public void scrollToPositionWithOffset(int position, int offset) {
        mEngine.scrollToPositionWithOffset(position, offset);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext());
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public PointF computeScrollVectorForPosition(int targetPosition) {
        return mEngine.computeScrollVectorForPosition(targetPosition);
    }

    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        mFullSpanPositions.clear();
        mEngine.onItemsAdded(recyclerView, positionStart, itemCount);
    }

    @Override
    public void onItemsRemoved(RecyclerView recyclerView, int positionStart, int itemCount) {
        mFullSpanPositions.clear();
        mEngine.onItemsRemoved(recyclerView, positionStart, itemCount);
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        mFullSpanPositions.clear();
        mEngine.onAdapterChanged(oldAdapter, newAdapter);
    }

    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        return mEngine.computeVerticalScrollOffset(state);
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return mEngine.computeVerticalScrollExtent(state);
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        return mEngine.computeVerticalScrollRange(state);
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        return mEngine.computeHorizontalScrollOffset(state);
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return mEngine.computeHorizontalScrollExtent(state);
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        return mEngine.computeHorizontalScrollRange(state);
    }

    /**
     * Every span gets the same single position from the grid engine, and a too-short array is
     * replaced by a new one. The library returns a position per span and throws
     * IllegalArgumentException when into is shorter than the span count.
     */
    private int[] perSpan(int[] into, int position) {
        int n = getSpanCount();
        if (into == null || into.length < n) {
            into = new int[n];
        }
        java.util.Arrays.fill(into, position);
        return into;
    }

    public int[] findFirstVisibleItemPositions(int[] into) {
        return perSpan(into, mEngine.findFirstVisibleItemPosition());
    }

    public int[] findFirstCompletelyVisibleItemPositions(int[] into) {
        return perSpan(into, mEngine.findFirstCompletelyVisibleItemPosition());
    }

    public int[] findLastVisibleItemPositions(int[] into) {
        return perSpan(into, mEngine.findLastVisibleItemPosition());
    }

    public int[] findLastCompletelyVisibleItemPositions(int[] into) {
        return perSpan(into, mEngine.findLastCompletelyVisibleItemPosition());
    }

    public static class LayoutParams extends RecyclerView.LayoutParams {
        public static final int INVALID_SPAN_ID = -1;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(RecyclerView.LayoutParams source) {
            super(source);
        }

        public void setFullSpan(boolean fullSpan) {
            mFullSpan = fullSpan;
        }

        public boolean isFullSpan() {
            return mFullSpan;
        }

        public final int getSpanIndex() {
            return mSpanIndex;
        }
    }
}
