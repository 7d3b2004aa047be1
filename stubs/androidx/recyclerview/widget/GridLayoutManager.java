/*
 * Stand-in for androidx.recyclerview.widget.GridLayoutManager (AndroidX RecyclerView library).
 * Groups items into rows (columns when horizontal) of spanCount spans using the SpanSizeLookup, and lays
 * the rows out with the LinearLayoutManager engine; each item gets the width of the spans it covers.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class GridLayoutManager extends LinearLayoutManager {

    public static final int DEFAULT_SPAN_COUNT = -1;

    int mSpanCount = DEFAULT_SPAN_COUNT;
    SpanSizeLookup mSpanSizeLookup = new DefaultSpanSizeLookup();
    private int[] mRowStarts = new int[0];
    private int mRowCount;

    public GridLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // The span count in the attributes is not read and this constructor starts with one span,
        // where the library takes spanCount from the XML attributes.
        setSpanCount(1);
    }

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        setSpanCount(spanCount);
    }

    public GridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        setSpanCount(spanCount);
    }

    public int getSpanCount() {
        return mSpanCount;
    }

    public void setSpanCount(int spanCount) {
        if (spanCount == mSpanCount) {
            return;
        }
        if (spanCount < 1) {
            throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        }
        mSpanCount = spanCount;
        mSpanSizeLookup.invalidateSpanIndexCache();
        requestLayout();
    }

    public void setSpanSizeLookup(SpanSizeLookup spanSizeLookup) {
        mSpanSizeLookup = spanSizeLookup;
    }

    public SpanSizeLookup getSpanSizeLookup() {
        return mSpanSizeLookup;
    }

    /**
     * The flag is dropped in this stub; the library stores it for its scrollbar estimates.
     */
    public void setUsingSpansToEstimateScrollbarDimensions(boolean useSpansToEstimateScrollBarDimensions) {
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        if (mOrientation == HORIZONTAL) {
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

    private int spanSizeOf(int position) {
        // A span size above the span count is cut to the span count and one below 1 is raised to
        // 1; the library throws IllegalArgumentException for a size above the span count.
        return Math.max(1, Math.min(mSpanCount, mSpanSizeLookup.getSpanSize(position)));
    }

    @Override
    int unitCount(int itemCount) {
        if (mRowStarts.length < itemCount + 1) {
            mRowStarts = new int[itemCount + 1];
        }
        int rows = 0;
        int used = mSpanCount;
        for (int p = 0; p < itemCount; p++) {
            int size = spanSizeOf(p);
            if (used + size > mSpanCount) {
                mRowStarts[rows++] = p;
                used = 0;
            }
            used += size;
        }
        mRowStarts[rows] = itemCount;
        mRowCount = rows;
        return rows;
    }

    @Override
    int unitOfPosition(int position, int itemCount) {
        int lo = 0;
        int hi = mRowCount - 1;
        while (lo < hi) {
            int mid = (lo + hi + 1) >>> 1;
            if (mRowStarts[mid] <= position) {
                lo = mid;
            } else {
                hi = mid - 1;
            }
        }
        return lo;
    }

    @Override
    int firstPositionOfUnit(int unit, int itemCount) {
        return mRowStarts[Math.min(unit, mRowCount)];
    }

    @Override
    int measureUnit(int unit, int itemCount, RecyclerView.Recycler recycler, List<View> out) {
        int crossSpace = getCrossSpace();
        int spanIndex = 0;
        int max = 0;
        for (int p = mRowStarts[unit]; p < mRowStarts[unit + 1]; p++) {
            View view = recycler.getViewForPosition(p);
            onUnitViewFetched(p, view);
            int span = spanSizeOf(p);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            lp.mSpanIndex = spanIndex;
            lp.mSpanSize = span;
            int cellStart = crossSpace * spanIndex / mSpanCount;
            int cellEnd = crossSpace * (spanIndex + span) / mSpanCount;
            int cell = cellEnd - cellStart;
            android.graphics.Rect insets = new android.graphics.Rect();
            calculateItemDecorationsForChild(view, insets);
            int crossSpec;
            int mainSpec;
            if (mOrientation == VERTICAL) {
                crossSpec = getChildMeasureSpec(cell, View.MeasureSpec.EXACTLY,
                        insets.left + insets.right + lp.leftMargin + lp.rightMargin, lp.width, false);
                mainSpec = getChildMeasureSpec(getHeight(), getHeightMode(),
                        insets.top + insets.bottom + lp.topMargin + lp.bottomMargin, lp.height, true);
                view.measure(crossSpec, mainSpec);
            } else {
                crossSpec = getChildMeasureSpec(cell, View.MeasureSpec.EXACTLY,
                        insets.top + insets.bottom + lp.topMargin + lp.bottomMargin, lp.height, false);
                mainSpec = getChildMeasureSpec(getWidth(), getWidthMode(),
                        insets.left + insets.right + lp.leftMargin + lp.rightMargin, lp.width, true);
                view.measure(mainSpec, crossSpec);
            }
            // Items shorter than the row's tallest are not measured again; the library remeasures
            // them to that height so the row is even.
            max = Math.max(max, mainSize(view));
            out.add(view);
            spanIndex += span;
        }
        return max;
    }

    void onUnitViewFetched(int position, View view) {
    }

    @Override
    void layoutUnit(List<View> views, int start, int size) {
        int crossSpace = getCrossSpace();
        int crossStart = getCrossStart();
        for (View view : views) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            int cellStart = crossStart + crossSpace * lp.mSpanIndex / mSpanCount;
            int width = crossSize(view);
            layoutOne(view, start, mainSize(view), cellStart, cellStart + width);
        }
    }

    public abstract static class SpanSizeLookup {
        private boolean mCacheSpanIndices;

        public abstract int getSpanSize(int position);

        public void setSpanIndexCacheEnabled(boolean cacheSpanIndices) {
            mCacheSpanIndices = cacheSpanIndices;
        }

        public boolean isSpanIndexCacheEnabled() {
            return mCacheSpanIndices;
        }

        public void invalidateSpanIndexCache() {
        }

        /**
         * No span index or group index is ever cached here, whatever these flags say; each lookup
         * recounts from position 0.
         */
        public void setSpanGroupIndexCacheEnabled(boolean cacheSpanGroupIndices) {
        }

        public void invalidateSpanGroupIndexCache() {
        }

        public int getSpanIndex(int position, int spanCount) {
            int used = 0;
            for (int p = 0; p <= position; p++) {
                int size = Math.min(spanCount, getSpanSize(p));
                if (used + size > spanCount) {
                    used = 0;
                }
                if (p == position) {
                    return used;
                }
                used += size;
            }
            return 0;
        }

        public int getSpanGroupIndex(int adapterPosition, int spanCount) {
            int group = 0;
            int used = 0;
            for (int p = 0; p <= adapterPosition; p++) {
                int size = Math.min(spanCount, getSpanSize(p));
                if (used + size > spanCount) {
                    used = 0;
                    group++;
                }
                used += size;
            }
            return group;
        }
    }

    public static final class DefaultSpanSizeLookup extends SpanSizeLookup {
        @Override
        public int getSpanSize(int position) {
            return 1;
        }

        @Override
        public int getSpanIndex(int position, int spanCount) {
            return position % spanCount;
        }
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

        public int getSpanIndex() {
            return mSpanIndex;
        }

        public int getSpanSize() {
            return mSpanSize;
        }
    }
}
