/*
 * Maps each item to a view type, and each view type to a layout id.
 */
package com.alibaba.android.search.recycle.multy;

public interface MultiItemTypeSupport<T> {
    int getLayoutId(int itemType);

    int getItemViewType(int position, T obj);
}
