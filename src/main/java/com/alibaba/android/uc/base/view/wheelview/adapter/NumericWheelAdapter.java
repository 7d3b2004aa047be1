/*
 * Computes each row's value instead of storing a list: row i holds minValue + i. For 5..9 there
 * are 9 - 5 + 1 = 5 rows, and row 2 holds 7.
 */
package com.alibaba.android.uc.base.view.wheelview.adapter;

/**
 * The whole numbers from minValue to maxValue, both included.
 */
public class NumericWheelAdapter implements WheelAdapter<Integer> {
    private final int minValue;
    private final int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        // A max below min is raised to min, which leaves a single row.
        this.maxValue = Math.max(minValue, maxValue);
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    @Override
    public Integer getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            return minValue + index;
        }
        return 0;
    }

    @Override
    public int indexOf(Integer item) {
        return item == null ? -1 : item - minValue;
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }
}
