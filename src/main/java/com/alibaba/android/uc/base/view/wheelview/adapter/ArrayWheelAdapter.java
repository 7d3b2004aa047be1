/*
 * Serves a wheel's rows straight from a list, so row index equals list index. A null list is
 * replaced by an empty one, and an index outside the list yields null.
 */
package com.alibaba.android.uc.base.view.wheelview.adapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a list, in list order.
 */
public class ArrayWheelAdapter<T> implements WheelAdapter<T> {
    private final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public T getItem(int index) {
        return index >= 0 && index < items.size() ? items.get(index) : null;
    }

    @Override
    public int indexOf(T item) {
        return items.indexOf(item);
    }
}
