/*
 * Stand-in for com.aomp.dynamic.loader.api.MultiBoostService (the device's performance-boost
 * service of the maker's framework; a host, not served): the framework finds no such service here
 * (MicroApplicationContext answers null), so players run without a boost.
 */
package com.aomp.dynamic.loader.api;

import android.content.Context;

public interface MultiBoostService {

    interface OnPermissionListener {
        void onPermissionResult(boolean success);
    }

    void setApiContext(Context context, String bizName);

    void checkPermission(OnPermissionListener listener);

    void beginHardwareAccelerated(int level);

    void endHardwareAccelerated(int level);

    void requestThreadPriority(long threadId);

    void cancelThreadPriority(long threadId);
}
