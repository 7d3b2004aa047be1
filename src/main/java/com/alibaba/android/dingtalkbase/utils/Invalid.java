/*
 * Shared -1 sentinels marking an unset int, float, long or double value.
 */
package com.alibaba.android.dingtalkbase.utils;

public interface Invalid {
    int INVALID_INT = -1;
    float INVALID_FLOAT = -1;
    long INVALID_LONG = -1;
    double INVALID_DOUBEL = -1;
}
