package com.alibaba.android.uc.business.bailing.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spacing and dividers of the speed and timer lists in the immersive player: every item gets the
 * given left, top, right and bottom space, and the space between two items is painted in the
 * divider colour.
 */
public class SpeedItemDecoration extends RecyclerView.ItemDecoration {

    private final int left;
    private final int top;
    private final int right;
    private final int bottom;
    private final Paint paint = new Paint();

    public SpeedItemDecoration(int left, int top, int right, int bottom, int dividerColor) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        paint.setColor(dividerColor);
        paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        outRect.set(left, top, right, bottom);
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int childCount = parent.getChildCount();
        for (int i = 1; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int dividerBottom = child.getTop() - lp.topMargin;
            int dividerTop = dividerBottom - top;
            if (top > 0) {
                canvas.drawRect(parent.getPaddingLeft(), dividerTop, parent.getWidth() - parent.getPaddingRight(),
                        dividerBottom, paint);
            }
        }
    }
}
