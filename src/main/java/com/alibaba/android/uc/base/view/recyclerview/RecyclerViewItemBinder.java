/*
 * One item kind: the manager asks isForViewType to pick it, inflates its layout, calls onBindView
 * once per new holder, then onBindData on each full bind.
 */
package com.alibaba.android.uc.base.view.recyclerview;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public interface RecyclerViewItemBinder<Data> {

    @LayoutRes
    int getLayoutResId();

    boolean isForViewType(@NonNull Data item, int position);

    void onBindData(@NonNull BaseViewHolder<Data> holder, @NonNull Data data, int position, int itemCount);

    void onBindView(@NonNull RecyclerView rv, @NonNull BaseViewHolder<Data> holder);
}
