package com.alibaba.android.qgsport.widgtet.recycler;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.qgsport.utils.LogDebugUtils;

/**
 * Vertical LinearLayoutManager for the rank lists, whose data is replaced while a layout may be
 * running: an inconsistency ("Inconsistency detected", IndexOutOfBounds) during layout is logged
 * and that layout pass skipped instead of crashing the page; the next pass lays out the new data.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            LogDebugUtils.log("WrapContentLinearLayoutManager", "layout skipped: " + e.getMessage());
        }
    }
}
