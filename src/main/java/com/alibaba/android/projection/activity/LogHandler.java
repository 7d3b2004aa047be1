/*
 * Forwards every library log line to the activity's log under the library's own tag, and stores
 * the first non-empty tag seen in activity.logTag.
 */
package com.alibaba.android.projection.activity;

import ali.mmpc.pwp.LogCallback;

import android.text.TextUtils;

/**
 * The handler of library logging output.<br>
 *
 */
final class LogHandler implements LogCallback {
    final FocusProjectionActivity activity;

    LogHandler(FocusProjectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void LogPrint(LogCallback.LogLevel logLevel, String tag, String msg) {
        FocusProjectionActivity.log("focus", tag, msg);
        if (TextUtils.isEmpty(this.activity.logTag)) {
            this.activity.logTag = tag;
        }
    }
}
