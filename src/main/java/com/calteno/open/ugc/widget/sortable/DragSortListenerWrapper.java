/*
 * Sits between the drag logic and an optional outside listener. onDragBegin stores the holder,
 * later calls fall back to it when passed null, and onDragEnd clears it, so the calls are expected
 * in begin, dragging, end order.
 */
package com.calteno.open.ugc.widget.sortable;

import android.view.MotionEvent;

import androidx.annotation.Nullable;

/**
 * 包装外部的拖动监听：记住拖动开始时的条目，后续 onDragging / onDragEnd 的条目参数为 null 时用它补上；
 * 外部监听为 null 时什么也不做
 */
public class DragSortListenerWrapper implements OnDragSortListener {

    @Nullable
    private final OnDragSortListener listener;
    @Nullable
    private BaseSortableViewHolder draggingHolder;

    public DragSortListenerWrapper(@Nullable OnDragSortListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDragBegin(@Nullable BaseSortableViewHolder viewHolder) {
        draggingHolder = viewHolder;
        if (listener != null) {
            listener.onDragBegin(viewHolder);
        }
    }

    @Override
    public void onDragging(@Nullable BaseSortableViewHolder viewHolder, MotionEvent event) {
        if (listener != null) {
            listener.onDragging(viewHolder != null ? viewHolder : draggingHolder, event);
        }
    }

    @Override
    public void onDragEnd(@Nullable BaseSortableViewHolder viewHolder, MotionEvent event) {
        BaseSortableViewHolder holder = viewHolder != null ? viewHolder : draggingHolder;
        // Cleared before delegating, so a later drag that begins without a holder does not see the
        // last drag's row.
        draggingHolder = null;
        if (listener != null) {
            listener.onDragEnd(holder, event);
        }
    }
}
