/*
 * Abstract RecyclerView base that holds the shared column count of 3, read by the adapter and
 * decoration, and a grid layout manager that subclasses assign.
 */
package com.alibaba.android.uc.business.tvstation.tvb.list;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public abstract class STTvbRecyclerViewBase extends RecyclerView {
    GridLayoutManager mGridLayoutManager;

    static final int SPAN_COUNT = 3;

    public STTvbRecyclerViewBase(@NonNull Context context) {
        super(context);
    }

    public GridLayoutManager getGridLayoutManager() {
        return mGridLayoutManager;
    }
}
