/*
 * Adds spacing around the items of a RecyclerView that uses a LinearLayoutManager, choosing sides
 * by orientation. Each item gets a gap before it along the scroll direction and padding on both
 * sides across it. Only the last item also gets the trailing gap, so the list ends with the same
 * gap it starts with.
 */
package com.calteno.open.video.controller.view.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * 左右间距
     */
    private int sideSpace;
    /**
     * 上下间距
     */
    private int edgeSpace;

    public SpaceItemDecoration(int sideSpace, int edgeSpace) {
        this.sideSpace = sideSpace;
        this.edgeSpace = edgeSpace;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        // The cast requires a LinearLayoutManager or a subclass, and any other manager throws
        // here. A missing manager leaves all offsets at zero.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if(layoutManager == null){
            return;
        }
        if(layoutManager.getOrientation() == RecyclerView.VERTICAL){
            // For example, with 5 items only adapter position 4 also gets edgeSpace at the bottom.
            if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                outRect.bottom = edgeSpace;
            }
            outRect.top = edgeSpace;
            outRect.left = sideSpace;
            outRect.right = sideSpace;
        }else {
            // In horizontal lists the side space separates items along the scroll direction, and
            // the edge space pads the top and bottom.
            if (parent.getChildAdapterPosition(view) == layoutManager.getItemCount() - 1) {
                outRect.right = sideSpace;
            }
            outRect.top = edgeSpace;
            outRect.left = sideSpace;
            outRect.bottom = edgeSpace;
        }
    }
}
