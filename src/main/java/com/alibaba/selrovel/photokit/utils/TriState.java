package com.alibaba.selrovel.photokit.utils;

/**
 * Yes, no, or not known yet.
 */
public enum TriState {
    YES,
    NO,
    UNSET;

    public boolean isSet() {
        return this != UNSET;
    }

    public static TriState valueOf(boolean value) {
        return value ? YES : NO;
    }
}
