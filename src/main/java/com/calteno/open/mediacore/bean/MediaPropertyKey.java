/*
 * Property keys, each holding an int returned by getValue; IP is 0.
 */
package com.calteno.open.mediacore.bean;

/**
 * 属性key
 */
public enum MediaPropertyKey {
    IP(0);

    private int mValue;

    MediaPropertyKey(int value) {
        this.mValue = value;
    }

    public int getValue() {
        return mValue;
    }
}
