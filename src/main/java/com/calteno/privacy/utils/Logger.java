/*
 * Library-restricted logging helpers under one fixed tag; errors are written only when the
 * throwable and its message are both non-null.
 */
package com.calteno.privacy.utils;

import android.util.Log;

import androidx.annotation.RestrictTo;

@RestrictTo({RestrictTo.Scope.LIBRARY})
public class Logger {

    private static final String TAG = "PrivacyStartup";

    public static void d(String message) {
    }

    public static void e(Throwable e) {
        if (e != null && e.getMessage() != null) {
            Log.e(TAG, e.getMessage());
        }
    }

    public static void e(Throwable e, String msg) {
        if (e != null && e.getMessage() != null) {
            // Passes the throwable itself, so its stack trace is logged after msg.
            Log.e(TAG, msg, e);
        }
    }
}
