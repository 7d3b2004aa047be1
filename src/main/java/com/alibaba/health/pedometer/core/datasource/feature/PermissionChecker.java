package com.alibaba.health.pedometer.core.datasource.feature;

import android.app.Activity;
import android.content.Context;

/**
 * A pedometer whose data needs a permission (runtime permission or the vendor app's consent).
 * getPedometerStatus gives a code of 200 or more when the source can't be used.
 */
public interface PermissionChecker {

    boolean checkPermission(Context context);

    /** Asynchronous check; by default the synchronous answer is handed on. */
    default void checkPermission(Context context, PermissionCallback callback) {
        boolean granted = checkPermission(context);
        if (callback != null) {
            callback.onPermissionResult(granted, granted ? PedometerStatus.ALLOW_PERMISSION : PedometerStatus.NOT_ALLOW_PERMISSION);
        }
    }

    void requestPermission(Activity activity, RequestPermissionListener listener);

    PedometerStatus getPedometerStatus(Context context);
}
