/*
 * Gives a wheel view its items by index, plus count and reverse lookup.
 */
package com.alibaba.android.uc.base.view.wheelview.adapter;

public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);

    int indexOf(T item);

}
