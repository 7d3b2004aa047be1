package com.alibaba.android.uc.base.view.recyclerview;

/**
 * ItemBinder模板类
 *
 * @param <Data> data class binder
 */
public abstract class AbsRecyclerViewItemBinder<Data> implements RecyclerViewItemBinder<Data> {
}
