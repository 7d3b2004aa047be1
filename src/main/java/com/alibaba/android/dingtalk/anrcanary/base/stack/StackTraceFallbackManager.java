/*
 * Decides which stack getter can be used by combining the SDK level, gray switches and marker
 * files kept through MarkFallbackUtils. init registers an abort callback: an intercepted abort on
 * an ANRCanary- thread marks the empty-stack file and sets emptyStackFallback, while two specific
 * runtime check failures mark the default-stack file. The need* checks read those marks when a
 * getter is created, onFinishGetStackTrace clears the empty mark after a stack read finishes, and
 * onANROccur marks the force-disable file.
 */
package com.alibaba.android.dingtalk.anrcanary.base.stack;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.alibaba.android.dingtalk.anrcanary.base.utils.ACGrayUtils;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ACUtils;
import com.alibaba.android.dingtalk.anrcanary.compat.ANRCanaryCompat;
import com.alibaba.android.dingtalk.anrcanary.compat.IAbortOccurCallback;
import com.alibaba.android.dingtalk.anrcanary.compat.MarkFallbackUtils;

import java.io.File;

public class StackTraceFallbackManager {
    /**
     * Set only by an intercepted abort on an ANRCanary thread; it tells onFinishGetStackTrace that
     * the empty mark should be removed.
     */
    static boolean emptyStackFallback;

    private static File getDefaultMarkFile() {
        return MarkFallbackUtils.getFallbackFile(ACUtils.getApplicationContext(), "default_stack_mark_");
    }

    private static File getEmptyMarkFile() {
        return MarkFallbackUtils.getFallbackFile(ACUtils.getApplicationContext(), "empty_stack_mark_");
    }

    public static File getForceDisableEmptyStackTraceMarkFile() {
        return MarkFallbackUtils.getFallbackFile(ACUtils.getApplicationContext(), "force_disable_empty_stack_mark_");
    }

    public static void init() {
        ANRCanaryCompat.addAbortOccurCallback(new IAbortOccurCallback() {
            @Override
            public void onAbortOccur(String message, boolean isIntercept) {
                Thread currentThread = Thread.currentThread();
                String threadName = currentThread.getName();
                Log.e("ANRCanary", "onAbortOccur, message=" + message + ", isIntercept=" + isIntercept + ", threadName=" + threadName);
                // Aborts on other threads are only logged; they never write a mark.
                if (!threadName.startsWith("ANRCanary-")) {
                    return;
                }
                // An intercepted abort marks the empty-stack file, which
                // needEmptyAnnotatedThreadStackTrace later reads.
                if (isIntercept) {
                    emptyStackFallback = true;
                    File markFile = getEmptyMarkFile();
                    boolean result = MarkFallbackUtils.markFallback(ACUtils.getApplicationContext(), markFile);
                    Log.e("ANRCanary", "onAbortOccur, markEmptyStackTraceFallback, success = " + result);
                } else if (message.startsWith("GC tried to mark invalid reference") || message.startsWith("Check failed: field_idx != DexFile::kDexNoIndex16")) {
                    File markFile = getDefaultMarkFile();
                    boolean result = MarkFallbackUtils.markFallback(ACUtils.getApplicationContext(), markFile);
                    Log.e("ANRCanary", "onAbortOccur, markDefaultStackTraceFallback, success = " + result);
                }
            }
        });
    }

    public static boolean isSupportAnnotatedThreadStackTrace() {
        // Requires both an SDK level in range and no reason to force the default getter.
        return isSystemSupportAnnotatedThreadStackTrace() && !needDefaultAnnotatedThreadStackTrace();
    }

    public static boolean isSystemSupportAnnotatedThreadStackTrace() {
        int SDK_INT = Build.VERSION.SDK_INT;
        // Inclusive range: SDK 28 and 34 qualify, 27 and 35 do not.
        return SDK_INT >= 28 && SDK_INT <= 34;
    }

    public static boolean needDefaultAnnotatedThreadStackTrace() {
        if (ACGrayUtils.disableGetAnnotatedStackTrace()) {
            return true;
        }
        // SDK 30 always uses the default getter, whatever the marks say.
        if (Build.VERSION.SDK_INT == 30) {
            return true;
        }
        return MarkFallbackUtils.isFallback(getDefaultMarkFile());
    }

    public static boolean needEmptyAnnotatedThreadStackTrace() {
        // With the force-disable switch on and the force-disable mark accepted by isFallback, the
        // empty getter is refused, bypassing both the SDK check and the empty mark.
        if (ACGrayUtils.forceDisableEmptyStackTrace()) {
            if (MarkFallbackUtils.isFallback(getForceDisableEmptyStackTraceMarkFile(), 8)) {
                return false;
            }
        }
        // Otherwise SDK 31 and above always get the empty getter; e.g. SDK 33 with the switch off
        // makes the main factory create EmptyAnnotatedThreadStackTraceGetter.
        if (Build.VERSION.SDK_INT >= 31) {
            return true;
        }
        return MarkFallbackUtils.isFallback(getEmptyMarkFile());
    }

    public static void onANROccur(Context context) {
        // The force-disable file is marked only while the switch is on.
        if (ACGrayUtils.forceDisableEmptyStackTrace()) {
            MarkFallbackUtils.markFallback(context, getForceDisableEmptyStackTraceMarkFile());
        }
    }

    public static void onFinishGetStackTrace() {
        // The flag is reset before the file is cleared, so each intercepted abort triggers at most
        // one clear.
        if (emptyStackFallback) {
            emptyStackFallback = false;
            Log.e("ANRCanary", "onFinishGetStackTrace, clearFallback = " + MarkFallbackUtils.clearFallback(getEmptyMarkFile()));
        }
    }
}
