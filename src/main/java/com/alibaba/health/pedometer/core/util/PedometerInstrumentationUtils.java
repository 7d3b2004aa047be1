/*
 * Forwards pedometer events (reads, uploads, trigger intents) to an IPedometerInstrumentation.
 * Forwarding stays off until setInstrumentationAvailable is called. After that, the first
 * forwarded event looks the implementation up in HealthProxy, or creates a
 * PedometerInstrumentation and registers it there, so later events reuse one instance. Every
 * public method returns quietly when forwarding is off or no implementation could be obtained.
 */
package com.alibaba.health.pedometer.core.util;

import android.content.Intent;

import com.alibaba.health.pedometer.core.proxy.api.HealthLogger;
import com.alibaba.health.pedometer.core.proxy.api.HealthProxy;
import com.alibaba.health.pedometer.core.proxy.api.IPedometerInstrumentation;
import com.alibaba.health.pedometer.sdk.PedometerInstrumentation;
import com.alipay.mobile.framework.MpaasClassInfo;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 统计工具类
 *
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public class PedometerInstrumentationUtils {
    private static final String TAG = "PedometerInstrumentationUtils";

    /**
     * One-way switch: starts false, and nothing in this class sets it back to false once
     * setInstrumentationAvailable has run.
     */
    private static AtomicBoolean availableFlag = new AtomicBoolean(false);

    /**
     * Returns null when forwarding is off or reflective creation fails; otherwise the instance
     * registered in HealthProxy, which later calls then find directly.
     */
    private static IPedometerInstrumentation getInstrumentation() {
        if (!isInstrumentationAvailable()) {
            HealthLogger.d(TAG, "getPedometerInstrumentation is not available");
            return null;
        }
        IPedometerInstrumentation instrumentation = HealthProxy.get(IPedometerInstrumentation.class);
        if (instrumentation == null) {
            try {
                // newInstance needs an accessible no-argument constructor; a failure is logged and
                // the method returns null.
                instrumentation = PedometerInstrumentation.class.newInstance();
                HealthProxy.set(IPedometerInstrumentation.class, instrumentation);
            } catch (Throwable e) {
                HealthLogger.e(TAG, "getPedometerInstrumentation e: " + e);
            }
        }
        return instrumentation;
    }

    /**
     * 调用来意标识
     *
     * @param count  步数
     * @param reason 调用来意
     */
    public static void afterRead(int count, String reason) {
        // Checked here as well as inside getInstrumentation, so the log line names this caller.
        if (!isInstrumentationAvailable()) {
            HealthLogger.d(TAG, "afterRead is not available");
            return;
        }
        IPedometerInstrumentation instrumentation = getInstrumentation();
        if (instrumentation != null) {
            instrumentation.afterRead(count, reason);
        }

    }


    /**
     * 计步（RPC）上报
     *
     * @param isSuccess 是否成功
     * @param errorCode 错误码
     */
    public static void afterUploadDailyCount(boolean isSuccess, int errorCode) {
        if (!isInstrumentationAvailable()) {
            HealthLogger.d(TAG, "afterUploadDailyCount is not available");
            return;
        }
        IPedometerInstrumentation instrumentation = getInstrumentation();
        if (instrumentation != null) {
            instrumentation.afterUploadDailyCount(isSuccess, errorCode);
        }

    }

    /**
     * 记录调用来意
     */
    public static void beforeRead() {
        if (!isInstrumentationAvailable()) {
            HealthLogger.d(TAG, "beforeRead is not available");
            return;
        }
        IPedometerInstrumentation instrumentation = getInstrumentation();
        if (instrumentation != null) {
            instrumentation.beforeRead();
        }

    }
    /**
     * 计步器trigger接受
     */
    public static void triggerReceived(Intent intent) {
        if (!isInstrumentationAvailable()) {
            HealthLogger.d(TAG, "triggerReceived is not available");
            return;
        }
        IPedometerInstrumentation instrumentation = getInstrumentation();
        if (instrumentation != null) {
            // The intent must be non-null; its action is passed separately along with the intent
            // itself.
            instrumentation.triggerReceived(intent.getAction(), intent);
        }
    }

    public static boolean isInstrumentationAvailable() {
        return availableFlag.get();
    }

    /**
     * Must be called before any of the methods above forward anything; calling it again has no
     * further effect.
     */
    public static void setInstrumentationAvailable() {
        availableFlag.set(true);
    }

}
