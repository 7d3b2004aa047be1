package com.alibaba.android.dingtalk.diagnosis.utils;

import android.os.Looper;

import com.alibaba.android.dingtalk.diagnosis.log.DiagnosisLog;

/**
 * Argument and thread checks of Diagnosis: they throw in debug builds and only log otherwise.
 */
public final class Preconditions {

    private Preconditions() {
    }

    /**
     * True when the value is null (the caller then returns).
     */
    public static boolean checkNull(Object value, String message) {
        if (value != null) {
            return false;
        }
        fail(message);
        return true;
    }

    public static void assertTrue(boolean condition, String message) {
        if (!condition) {
            fail(message);
        }
    }

    /**
     * Slow work must not run on the main thread; flagged only in debug builds.
     */
    public static void checkMainThreadDebug(String message) {
        if (DiagnosisUtils.isDebug() && Looper.myLooper() == Looper.getMainLooper()) {
            fail(message);
        }
    }

    private static void fail(String message) {
        if (DiagnosisUtils.isDebug()) {
            throw new DiagnosisException(message);
        }
        DiagnosisLog.e(message);
    }
}
