/*
 * Fallback logger that maps each Diagnosis log level onto the matching logcat priority under one
 * tag.
 */
package com.alibaba.android.dingtalk.diagnosis.log;

import android.util.Log;

/**
 * Logger used until the host sets one: writes to logcat with tag "Diagnosis".
 */
public class DefaultLogger implements DiagnosisLog.Logger {

    private static final String TAG = "Diagnosis";

    @Override
    public void log(LogLevel level, String msg) {
        // Passes a null throwable, so logcat prints the message with no stack trace.
        log(level, msg, null);
    }

    @Override
    public void log(LogLevel level, String msg, Throwable tr) {
        switch (level) {
            case Debug:
                Log.d(TAG, msg, tr);
                break;
            case Info:
                Log.i(TAG, msg, tr);
                break;
            case Warning:
                Log.w(TAG, msg, tr);
                break;
            // Any level other than Debug, Info and Warning goes to Log.e.
            default:
                Log.e(TAG, msg, tr);
                break;
        }
    }
}
