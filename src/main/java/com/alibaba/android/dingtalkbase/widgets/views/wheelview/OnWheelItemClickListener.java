package com.alibaba.android.dingtalkbase.widgets.views.wheelview;

/**
 * Told when an item of the wheel is tapped.
 */
public interface OnWheelItemClickListener<T> {
    void onItemClick(int position, T item);
}
