/*
 * Callback that maps each item to a view type and each view type to a layout resource id.
 */
package com.alibaba.android.qgsport.widgtet.recycler.multy;

public interface MultiItemTypeSupport<T> {
    int getLayoutId(int itemType);

    int getItemViewType(int position, T t);
}
