/*
 * Applies, once per process, a native fix for aborts during thread stack-trace fetching, and fans
 * abort reports out to registered callbacks. fixGetStacktraceAbort registers the caller's callback
 * and caches the first computed result. computeFixGetStacktraceAbort skips unsupported SDK levels,
 * honours a per-process fallback mark file, loads the native library, and wraps the native call
 * between writing and deleting that mark. If the process dies inside the native call, the mark
 * survives, and the next start returns FALLBACK instead of retrying. freeReflection likewise
 * caches its first result.
 */
package com.alibaba.android.dingtalk.anrcanary.compat;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.alibaba.android.dingtalk.anrcanary.compat.log.CompatLog;
import com.alibaba.android.dingtalk.anrcanary.compat.reflection.FreeReflection;
import com.alibaba.android.dingtalk.anrcanary.compat.reflection.FreeReflectionResult;
import com.alibaba.android.rimet.aop.SystemClazzUtil;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ANRCanaryCompat {

    /**
     * Prefix of the mark file; MarkFallbackUtils appends the simple process name, so each process
     * gets its own mark.
     */
    public static final String FALLBACK_FILE_NAME = "anr_canary_fallback_";

    /**
     * Cached first result, read and written only under the class lock held by
     * fixGetStacktraceAbort.
     */
    private static FixGetStacktraceAbortResult abortResult;
    private static FreeReflectionResult freeReflectionResult;

    /**
     * Callbacks may be added from any thread; onAbortOccur iterates a snapshot copy.
     */
    private static final ConcurrentLinkedQueue<IAbortOccurCallback> abortCallbacks
            = new ConcurrentLinkedQueue<IAbortOccurCallback>();


    static FixGetStacktraceAbortResult computeFixGetStacktraceAbort(Context context, ILibLoader loader) {
        int sdkVersion = Build.VERSION.SDK_INT;
        // Only API 26 (O) through 34 (UPSIDE_DOWN_CAKE) are patched; other levels return
        // NEED_NOT_FIX with the SDK level as the message.
        if (sdkVersion < Build.VERSION_CODES.O
                || sdkVersion > Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return new FixGetStacktraceAbortResult(
                    FixGetStacktraceAbortResult.Type.NEED_NOT_FIX,
                    "VERSION=" + sdkVersion);
        }

        File file = MarkFallbackUtils.getFallbackFile(context, FALLBACK_FILE_NAME);

        boolean force = CompatGrayUtils.isForceThreadStackTraceGetterEnable();
        // A surviving mark younger than 8 days means an earlier native run did not finish, so the
        // fix is skipped; the force switch ignores the mark. After 8 days the mark is deleted and
        // the fix is tried again.
        if (!force && MarkFallbackUtils.isFallback(file, 8)) {
            return new FixGetStacktraceAbortResult(FixGetStacktraceAbortResult.Type.FALLBACK);
        }

        try {
            // A caller-supplied loader takes precedence. A load error returns LOAD_FAIL before any
            // mark is written.
            if (loader != null) {
                loader.loadLibrary("anrcanarycompat");
            } else {
                SystemClazzUtil.loadLibraryCalled("anrcanarycompat");
            }
        } catch (Throwable e) {
            return new FixGetStacktraceAbortResult(
                    FixGetStacktraceAbortResult.Type.LOAD_FAIL,
                    e.getLocalizedMessage(),
                    e);
        }

        // 执行native前先标记回退状态，执行完成后清除
        if (!MarkFallbackUtils.markFallback(context, file)) {
            // Without a mark, a crash in native code could not be detected on the next start, so
            // the native call is not attempted.
            return new FixGetStacktraceAbortResult(FixGetStacktraceAbortResult.Type.MARK_FALLBACK_FAIL);
        }

        // S is API 31; the native side is told whether its Android 12+ path applies.
        boolean enableAndroidGE12 = sdkVersion >= Build.VERSION_CODES.S;
        try {
            int nativeResult = ANRCanaryCompat.fixGetStacktraceNative(enableAndroidGE12);
            // native执行成功，先删除回退标记，然后根据返回值组成对应的返回结果
            if (!MarkFallbackUtils.clearFallback(file)) {
                return new FixGetStacktraceAbortResult(FixGetStacktraceAbortResult.Type.CLEAR_FALLBACK_MARK_FAIL);
            }
            switch (nativeResult) {
                case 0:
                    return new FixGetStacktraceAbortResult(FixGetStacktraceAbortResult.Type.SUCCESS);
                case 1:
                    return new FixGetStacktraceAbortResult(FixGetStacktraceAbortResult.Type.OPEN_LIB_FAIL);
                case 2:
                    return new FixGetStacktraceAbortResult(FixGetStacktraceAbortResult.Type.FIND_SYM_FAIL);
                default:
                    return new FixGetStacktraceAbortResult(FixGetStacktraceAbortResult.Type.UNKNOWN);
            }
        } catch (Throwable e) {
            // A throwable reaching Java means the process survived, so the mark is still cleared;
            // a failed clear is reported ahead of EXE_FAIL.
            CompatLog.log(e.getLocalizedMessage(), e);
            boolean success = MarkFallbackUtils.clearFallback(file);
            CompatLog.log("exception, clearFallback, success=" + success);
            if (!success) {
                return new FixGetStacktraceAbortResult(FixGetStacktraceAbortResult.Type.CLEAR_FALLBACK_MARK_FAIL);
            }
            return new FixGetStacktraceAbortResult(
                    FixGetStacktraceAbortResult.Type.EXE_FAIL,
                    e.getLocalizedMessage(),
                    e);
        }
    }

    public static void addAbortOccurCallback(IAbortOccurCallback callback) {
        if (callback == null) {
            return;
        }
        // Uses the same lock as onAbortOccur, so its snapshot never sees a half-finished add.
        synchronized (ANRCanaryCompat.abortCallbacks) {
            ANRCanaryCompat.abortCallbacks.add(callback);
        }
    }

    /**
     * Synchronized on the class, so concurrent first calls compute only once. The callback is
     * registered even when a cached result is returned, so late callers still receive abort
     * reports.
     */
    public static synchronized FixGetStacktraceAbortResult fixGetStacktraceAbort(
            Context context,
            IAbortOccurCallback callback,
            ILibLoader loader) {
        addAbortOccurCallback(callback);
        if (abortResult != null) {
            return abortResult; // 一个进程执行一次即可
        }

        FixGetStacktraceAbortResult result;
        result = computeFixGetStacktraceAbort(context, loader);

        abortResult = result;

        return result;
    }

    public static FreeReflectionResult freeReflection(Context context) {
        return freeReflection(context, Collections.<String, Object>emptyMap());
    }

    public static void onAbortOccur(String threadName, boolean fallback) {
        // Callbacks are copied under the lock and invoked outside it, so slow callbacks don't hold
        // the lock, and callbacks added during delivery wait for the next report. A throwable from
        // one callback is logged and does not stop the others.
        ConcurrentLinkedQueue<IAbortOccurCallback> callbacks = null;
        synchronized (ANRCanaryCompat.abortCallbacks) {
            if (ANRCanaryCompat.abortCallbacks.size() > 0) {
                callbacks = new ConcurrentLinkedQueue<IAbortOccurCallback>(
                        ANRCanaryCompat.abortCallbacks);
            }
        }
        if (callbacks != null) {
            for (IAbortOccurCallback callback : callbacks) {
                if (callback != null) {
                    try {
                        callback.onAbortOccur(threadName, fallback);
                    } catch (Throwable e) {
                        CompatLog.log(e.getLocalizedMessage(), e);
                    }
                }
            }
        }
    }

    @Deprecated
    public static synchronized FreeReflectionResult freeReflection(Context context, Map<String, Object> config) {
        if (ANRCanaryCompat.freeReflectionResult != null) {
            return ANRCanaryCompat.freeReflectionResult;
        }

        FreeReflectionResult result = FreeReflection.unseal(context);
        ANRCanaryCompat.freeReflectionResult = result;
        Log.e("ANRCanaryReflection", "freeReflectionResult = " + result + ", SDK_INT = "
                + Build.VERSION.SDK_INT + ", enableUnsafe = "
                + CompatGrayUtils.isUnsafeFreeReflectionEnable());
        return ANRCanaryCompat.freeReflectionResult;
    }

    /**
     * The return code is mapped in computeFixGetStacktraceAbort: 0, 1 and 2 have their own types,
     * and anything else becomes UNKNOWN.
     */
    native static int fixGetStacktraceNative(boolean enableAndroidGE12);
}
