package com.huawei.hihealthkit.data.store;

/**
 * Listener of a real-time reading (heart rate, RRI) started through HiHealthDataStore: onResult
 * reports whether the start or stop went through (0 success, 1 health service unavailable, 4
 * failure), onChange delivers each new reading as a JSON string.
 */
public interface HiRealTimeListener {
    void onResult(int resultCode);

    void onChange(int resultCode, String value);
}
