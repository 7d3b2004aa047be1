/*
 * Assertion helpers that send every failure through die. With DEBUG on, die throws an
 * AssertionError carrying the message and any cause. With DEBUG off, it logs the message under
 * SeerAssert and returns, so the caller carries on after a failed check.
 */
package com.calteno.open.seer.util;

import android.os.Looper;

import androidx.annotation.Nullable;

/**
 * Seer 断言：{@link #DEBUG} 打开（debug 或 monkey）时断言失败抛出 AssertionError，
 * 否则只记录错误日志
 */
public class AssertUtil {

    private static final String TAG = "SeerAssert";

    /**
     * Public and mutable, and read at each failure, so a change applies to every later check.
     */
    public static boolean DEBUG = false;

    private AssertUtil() {
    }

    private static void die(String message, @Nullable Throwable cause) {
        if (DEBUG) {
            AssertionError error = new AssertionError(message);
            if (cause != null) {
                // The cause is attached with initCause, because the String constructor sets none.
                error.initCause(cause);
            }
            throw error;
        }
        // A null message is logged as "assert failed".
        android.util.Log.e(TAG, message == null ? "assert failed" : message, cause);
    }

    public static void fail() {
        die("assert failed", null);
    }

    public static void fail(String message) {
        die(message, null);
    }

    public static void fail(Throwable throwable) {
        // A null throwable falls back to the plain message. Otherwise its toString becomes the
        // message and the throwable itself becomes the cause.
        die(throwable == null ? "assert failed" : throwable.toString(), throwable);
    }

    public static void mustOk(boolean condition) {
        if (!condition) {
            die("must be ok", null);
        }
    }

    public static void mustOk(boolean condition, String message) {
        if (!condition) {
            die(message, null);
        }
    }

    public static void mustNotNull(Object object) {
        if (object == null) {
            die("must not be null", null);
        }
    }

    public static void mustNotNull(Object object, String message) {
        if (object == null) {
            die(message, null);
        }
    }

    public static void mustInUiThread() {
        // A thread with no looper gets null here, so it fails the check too.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            die("must be called in ui thread", null);
        }
    }
}
