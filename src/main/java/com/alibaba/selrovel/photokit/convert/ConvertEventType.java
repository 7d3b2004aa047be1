/*
 * Conversion lifecycle stages, each with a fixed integer that the dispatcher uses to match
 * listeners.
 */
package com.alibaba.selrovel.photokit.convert;

public enum ConvertEventType {
    START(1),
    CONVERTING(2),
    COMPLETED(3),
    CANCEL(4),
    FAIL(5);
    private int mValue;

    ConvertEventType(int value) {
        this.mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
