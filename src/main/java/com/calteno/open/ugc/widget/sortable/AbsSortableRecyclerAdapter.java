/*
 * Base adapter for the sortable list. Each bind hands the current click listener to the holder for
 * its inner buttons and sets a whole-item click. Subclasses supply the views and move their data
 * when onItemMove is called during a drag.
 */
package com.calteno.open.ugc.widget.sortable;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * {@link SortableRecyclerView} 的适配器基类：绑定时把点击监听交给条目，整项点击以 id 0 回调
 */
public abstract class AbsSortableRecyclerAdapter extends RecyclerView.Adapter<BaseSortableViewHolder> {

    @Nullable
    private OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Nullable
    public OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    @Override
    public void onBindViewHolder(@NonNull final BaseSortableViewHolder holder, int position) {
        // The holder keeps the listener held at bind time, while the whole-item click below reads
        // the field when clicked, so a later setter call reaches it at once. Subclasses that
        // override this must call super to keep both.
        holder.setOnItemClickListener(onItemClickListener);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder, 0);
                }
            }
        });
    }

    /**
     * 拖动排序时数据从 fromPosition 移到 toPosition，由子类更新数据源
     */
    public abstract void onItemMove(int fromPosition, int toPosition);
}
