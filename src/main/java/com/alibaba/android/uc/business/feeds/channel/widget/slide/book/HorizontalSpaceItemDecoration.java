/*
 * Adds a fixed right gap after every item except the last one in a horizontal RecyclerView, so
 * items are spaced apart with no trailing gap.
 */
package com.alibaba.android.uc.business.feeds.channel.widget.slide.book;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 横向的间隔。
 */
public class HorizontalSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public HorizontalSpaceItemDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (outRect == null || view == null) {
            return;
        }
        // 设置除了最后一个Item右边的间距
        if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
            // With 3 items, positions 0 and 1 get the gap and position 2 does not.
            outRect.right = spacing;
        }
    }
}
