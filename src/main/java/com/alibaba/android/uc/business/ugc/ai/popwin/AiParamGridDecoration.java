/*
 * Spaces a grid evenly by splitting the horizontal spacing between neighbouring columns so each
 * cell loses the same width. It also adds vertical spacing above every row after the first.
 */
package com.alibaba.android.uc.business.ugc.ai.popwin;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class AiParamGridDecoration extends RecyclerView.ItemDecoration {

    private final int spanCount;
    private final int spacing;
    private final int verticalSpacing;

    public AiParamGridDecoration(int spanCount, int spacing, int verticalSpacing) {
        this.spanCount = spanCount;
        this.spacing = spacing;
        this.verticalSpacing = verticalSpacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                               @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A negative position, as for a view not bound to an adapter item, gets no offsets.
        if (position < 0) {
            return;
        }

        int column = position % spanCount;
        int row = position / spanCount;

        // Equal-width columns: each column gets (spanCount-1)/spanCount of spacing total
        outRect.left = column * spacing / spanCount;
        outRect.right = spacing - (column + 1) * spacing / spanCount;
        outRect.top = row > 0 ? verticalSpacing : 0;
        outRect.bottom = 0;
    }
}
