package com.calteno.open.ugc.widget.sortable;

import androidx.annotation.Nullable;

/**
 * 条目点击
 */
public interface OnItemClickListener {
    /**
     * @param id 0 为整项点击；条目内部的按钮用自定义编号（如 1 删除、2 编辑封面）
     */
    void onItemClick(@Nullable BaseSortableViewHolder holder, int id);
}
