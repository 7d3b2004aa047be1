/*
 * Insets items in a grid or staggered-grid RecyclerView so adjacent columns are separated by
 * columnSpacing and each row after the first gets rowSpacing above it. getItemOffsets asks
 * getSpanCount for the column count, finds the item's column, and splits each column gap between
 * the left and right insets so that every column loses the same total width.
 */
package com.alibaba.android.uc.bizwidget.common.decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private int columnSpacing;
    private int rowSpacing;

    public DividerGridItemDecoration(int rowSpacing, int columnSpacing) {
        this.rowSpacing = rowSpacing;
        this.columnSpacing = columnSpacing;
    }

    /**
     * Returns -1 for any layout manager other than the two grid kinds, including none, and
     * getItemOffsets then leaves the offsets untouched.
     */
    private int getSpanCount(RecyclerView parent) {
        int spanCount;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
        } else if (!(layoutManager instanceof StaggeredGridLayoutManager)) {
            return -1;
        } else {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
        }
        return spanCount;
    }

    public int getRowSpacing() {
        return this.rowSpacing;
    }

    public int getColumnSpacing() {
        return this.columnSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int spanCount = getSpanCount(parent);
        if (spanCount > 0) {
            int position = parent.getChildAdapterPosition(view);
            // The column defaults to position modulo span count and is replaced by the staggered
            // span index when that index is not negative.
            int dataPosition = position % spanCount;
            if (view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
                int spanIndex = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
                if (spanIndex >= 0) {
                    dataPosition = spanIndex;
                }
            }
            // With columnSpacing 30 and 3 spans, column 0 gets left 0 and right 20, column 1 gets
            // 10 and 10, and column 2 gets 20 and 0, so each column loses 20 and each gap adds up
            // to 30.
            outRect.left = (this.columnSpacing * dataPosition) / spanCount;
            outRect.right = this.columnSpacing - (((dataPosition + 1) * this.columnSpacing) / spanCount);
            // Only items whose position places them past the first row get the row gap, so the top
            // edge of the grid stays flush.
            if (position >= spanCount) {
                outRect.top = this.rowSpacing;
            }
        }
    }
}
