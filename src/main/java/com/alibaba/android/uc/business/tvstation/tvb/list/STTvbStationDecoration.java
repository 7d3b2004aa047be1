/*
 * Draws grid lines around station cells: a top edge on every visible cell, left edges between
 * columns, a bottom edge on cells with nothing below them, and a right edge on the final cell when
 * it does not fill its row. Column and row are worked out from adapter position and the shared
 * column count.
 */
package com.alibaba.android.uc.business.tvstation.tvb.list;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class STTvbStationDecoration extends RecyclerView.ItemDecoration {
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public STTvbStationDecoration(int color) {
        // A stroke width of 0 makes Paint draw one-pixel hairlines.
        this(color, 0);
    }

    public STTvbStationDecoration(int color, int size) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size);
        paint.setColor(color);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {

        final int childCount = parent.getChildCount();
        final RecyclerView.Adapter adapter = parent.getAdapter();

        if (adapter == null) {
            return;
        }

        final int itemCount = adapter.getItemCount();

        for (int i = 0; i < childCount; i++) {
            final View child = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(child);

            final int l = child.getLeft();
            final int t = child.getTop();
            final int r = child.getRight();
            final int b = child.getBottom();

            canvas.drawLine(l, t, r, t, paint); // top

            // Example with 3 columns: positions 0, 3 and 6 have index 0 and get no left line, so
            // each inner column edge is drawn once, by the cell to its right.
            final int index = position % STTvbRecyclerViewBase.SPAN_COUNT; // start from 0 to SPAN_COUNT - 1

            if (index != 0) {
                canvas.drawLine(l, t, l, b, paint); // left
            }

            // Example with 7 items: positions 4, 5 and 6 satisfy position + 3 > 6, because the
            // slot below each of them is past the end, so they get a bottom line while 3 does not.
            if ((position + STTvbRecyclerViewBase.SPAN_COUNT) > itemCount - 1) {
                canvas.drawLine(l, b, r, b, paint); // bottom
            }

            // Closes the right side of a short last row; in a full row the last cell sits at the
            // list edge and gets no right line.
            if (position == itemCount - 1 && index != STTvbRecyclerViewBase.SPAN_COUNT - 1) {
                canvas.drawLine(r, t, r, b, paint); // right
            }

        }

    }

}
