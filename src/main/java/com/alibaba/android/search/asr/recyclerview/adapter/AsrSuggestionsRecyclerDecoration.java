/*
 * Adds a fixed pixel gap to the left, right and below each item, so consecutive rows are one
 * spacing apart and the first row gets no top gap.
 */
package com.alibaba.android.search.asr.recyclerview.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class AsrSuggestionsRecyclerDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;

    public AsrSuggestionsRecyclerDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // A negative spacing falls back to the superclass's default offsets.
        if (spacing < 0) {
            super.getItemOffsets(outRect, view, parent, state);
        } else {
            outRect.left = spacing;
            outRect.right = spacing;
            outRect.bottom = spacing;
        }
    }
}
