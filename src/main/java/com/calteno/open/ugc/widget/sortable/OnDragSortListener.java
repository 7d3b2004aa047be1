/*
 * Callbacks for one drag of a sortable row: begin, then any number of dragging events, then end.
 * The holder may be null in each call.
 */
package com.calteno.open.ugc.widget.sortable;

import android.view.MotionEvent;

import androidx.annotation.Nullable;

/**
 * 拖动排序过程回调
 */
public interface OnDragSortListener {

    void onDragBegin(@Nullable BaseSortableViewHolder viewHolder);

    void onDragging(@Nullable BaseSortableViewHolder viewHolder, MotionEvent event);

    void onDragEnd(@Nullable BaseSortableViewHolder viewHolder, MotionEvent event);
}
