package com.alibaba.android.dingtalkbase.widgets.views.wheelview;

/**
 * Told when the wheel settles on an item.
 */
public interface OnWheelItemSelectedListener<T> {
    void onItemSelected(int position, T item);
}
