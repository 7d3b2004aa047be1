/*
 * Row of the sortable list. The constructor fixes the row height, the adapter injects the click
 * listener through a package-private setter, and canBeSorted says whether the row may move or be
 * displaced.
 */
package com.calteno.open.ugc.widget.sortable;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 可拖动排序列表的条目。构造时按 size 设置条目高度（宽度占满所在格），
 * size 可为 ViewGroup.LayoutParams.WRAP_CONTENT
 */
public abstract class BaseSortableViewHolder extends RecyclerView.ViewHolder {

    @Nullable
    protected OnItemClickListener mItemClickListener;

    public BaseSortableViewHolder(@NonNull View itemView, int size) {
        super(itemView);
        // Zero and negative sizes other than the two constants leave the view's own layout params.
        // Any other size replaces them with new params whose width is always MATCH_PARENT.
        if (size > 0 || size == ViewGroup.LayoutParams.WRAP_CONTENT || size == ViewGroup.LayoutParams.MATCH_PARENT) {
            itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        }
    }

    void setOnItemClickListener(@Nullable OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    /**
     * 是否可被拖动，也决定能否把别的条目拖到它的位置
     */
    public boolean canBeSorted() {
        return true;
    }

    /**
     * 条目类型，与适配器的 view type 一致
     */
    public abstract int getType();
}
