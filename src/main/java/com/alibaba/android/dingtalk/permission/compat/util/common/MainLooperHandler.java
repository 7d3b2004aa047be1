/*
 * Provides a single Handler bound to the main looper. It is created lazily on the first instance()
 * call, with thread safety coming from holder-class initialization.
 */
package com.alibaba.android.dingtalk.permission.compat.util.common;

import android.os.Handler;
import android.os.Looper;

public class MainLooperHandler extends Handler {

    public static MainLooperHandler instance() {
        return InstanceHolder.instance;
    }

    private MainLooperHandler(Looper mainLooper) {
        super(mainLooper);
    }

    private static class InstanceHolder {
        static MainLooperHandler instance = new MainLooperHandler(Looper.getMainLooper());
    }

}
