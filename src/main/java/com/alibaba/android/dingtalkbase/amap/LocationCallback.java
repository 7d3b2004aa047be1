package com.alibaba.android.dingtalkbase.amap;

import com.amap.api.location.AMapLocation;

/**
 * Result of one location request: the fix, or the location carrying the error.
 */
public interface LocationCallback {
    void onSuccess(AMapLocation location);

    void onError(AMapLocation location);
}
