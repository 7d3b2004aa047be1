/*
 * Central failure reporting for runtime checks: every public check funnels into report, which
 * throws when AguaEnv says debug and otherwise writes an error line to the Android log under the
 * AguaAssert tag. The checks cover booleans, nulls, empty strings and being off the main thread.
 * In a non-debug run report returns normally, so code after a failed check keeps running and must
 * cope with the bad value itself.
 */
package com.alibaba.android.agua.util;

import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.android.agua.export.base.AguaEnv;

/**
 * Assertions of agua: in debug builds a failed check throws, in release it is only logged.
 */
public class AssertUtil {

    private static final String TAG = "AguaAssert";

    /**
     * A RuntimeException is rethrown as it is, keeping its type and stack; anything else,
     * including a null cause, is wrapped in an IllegalStateException carrying the message.
     * String.valueOf lets a null message still be logged, as "null".
     */
    private static void report(String message, Throwable t) {
        if (AguaEnv.getInstance().isDebug()) {
            if (t instanceof RuntimeException) {
                throw (RuntimeException) t;
            }
            throw new IllegalStateException(message, t);
        }
        android.util.Log.e(TAG, String.valueOf(message), t);
    }

    public static void fail() {
        report("assert fail", null);
    }

    public static void fail(String message) {
        report(message, null);
    }

    public static void fail(Throwable t) {
        // A null throwable gets the default text; a throwable whose getMessage is null still
        // reports, with the cause attached.
        report(t == null ? "assert fail" : t.getMessage(), t);
    }

    public static void mustOk(boolean ok) {
        if (!ok) {
            report("must be true", null);
        }
    }

    public static void mustOk(boolean ok, String message) {
        if (!ok) {
            report(message, null);
        }
    }

    public static void mustNotNull(Object obj) {
        if (obj == null) {
            report("must not be null", null);
        }
    }

    public static void mustNotNull(Object obj, String message) {
        if (obj == null) {
            report(message, null);
        }
    }

    public static void mustNotEmpty(String value) {
        if (TextUtils.isEmpty(value)) {
            report("must not be empty", null);
        }
    }

    public static void mustNotEmpty(String value, String message) {
        if (TextUtils.isEmpty(value)) {
            report(message, null);
        }
    }

    public static void mustInNonUiThread() {
        // Compares the calling thread's looper with the main one; a worker thread without a looper
        // has a null myLooper and passes.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            report("must not run on the ui thread", null);
        }
    }
}
