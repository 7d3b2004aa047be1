/*
 * Passes each call straight to the matching android.util.Log level, keeping the same tag.
 */
package com.alibaba.health.pedometer.core.proxy.impl;

import android.util.Log;

import com.alibaba.health.pedometer.core.proxy.Logger;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * Logger used when the host set none: writes to Android's log.
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public class DefaultLoggerImpl implements Logger {

    @Override
    public void d(String tag, String message) {
        // String.valueOf turns a null message into the text "null", because android.util.Log
        // throws on a null message.
        Log.d(tag, String.valueOf(message));
    }

    @Override
    public void i(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    @Override
    public void w(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    @Override
    public void e(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    @Override
    public void e(String tag, String message, Throwable throwable) {
        // The three-argument Log.e adds the throwable's stack trace after the message.
        Log.e(tag, String.valueOf(message), throwable);
    }
}
