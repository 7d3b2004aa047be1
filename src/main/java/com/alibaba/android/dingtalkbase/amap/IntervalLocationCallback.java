package com.alibaba.android.dingtalkbase.amap;

import com.amap.api.location.AMapLocation;

/**
 * Callback of continuous (interval) location: every fix, errors, and the last fix when the
 * interval location is stopped.
 */
public interface IntervalLocationCallback extends LocationCallback {
    void onCompleted(AMapLocation lastLocation);
}
