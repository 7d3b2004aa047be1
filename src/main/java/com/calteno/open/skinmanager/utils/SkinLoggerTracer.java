/*
 * Writes a skin-module message to logcat at warning level under skin_tag and, when an ILogger
 * service is registered with ServiceManager, also sends it to the server log; empty messages are
 * dropped.
 */
package com.calteno.open.skinmanager.utils;

import android.text.TextUtils;
import android.util.Log;

import com.calteno.open.seer.port.service.ILogger;
import com.calteno.open.seer.service.ServiceManager;

public class SkinLoggerTracer {

    private static final String TAG = "skin_tag";

    public static void traceLog(String message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }

        //打印logcat日志
        Log.w(TAG, message);

        final ILogger iLogger = ServiceManager.getService(ILogger.class);
        if (iLogger == null) {
            return;
        }
        iLogger.serverLog(TAG, message);
    }
}
