/*
 * Reads pedometer tuning values and the debug flag. Each value is fetched from ConfigService or
 * the application info on first use and cached in a static field, so later configuration changes
 * are not seen while the process lives. The exception is enableSensorHandler, which asks
 * ConfigCenter on every call. The caches are not synchronized, so two threads making a first call
 * together may both run the lookup.
 */
package com.alibaba.health.pedometer.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import com.alibaba.health.pedometer.core.datasource.sensor.core.ConfigService;
import com.alibaba.health.pedometer.core.proxy.ConfigCenter;
import com.alibaba.health.pedometer.core.proxy.Environment;
import com.alibaba.health.pedometer.core.proxy.api.HealthLogger;
import com.alibaba.health.pedometer.core.proxy.api.HealthProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public class PedometerUtils {

    /**
     * Null means not yet read; once set, a field is never cleared.
     */
    private static Integer cachedTimeStampGap;
    private static Integer cachedMinSensorIncrease;
    private static Boolean cachedEnableSensorFilter;
    private static Boolean cachedEnableCurrentInMillis;
    private static Integer cachedMaxStepFrequency;
    private static Boolean cachedDebuggable;

    private static boolean isDebuggable(Context context) {
        if (cachedDebuggable == null) {
            try {
                // Tests the FLAG_DEBUGGABLE bit of the application flags.
                cachedDebuggable = ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
                return cachedDebuggable;
            } catch (Throwable e) {
                HealthLogger.e("PedometerUtils", "isDebuggable e:", e);
            }
            // On failure false is returned without caching, so the next call tries again.
            return false;
        }

        return cachedDebuggable;
    }

    /**
     * 获取时间戳间隔
     */
    public static long timeStampGap() {
        if (cachedTimeStampGap == null) {
            // Minutes converted to milliseconds in int arithmetic: the default 5 gives 5 * 60 *
            // 1000 = 300000.
            cachedTimeStampGap = ConfigService.getInt(Constants.Config.TIME_STAMP_GAP, 5) * 60 * 1000;
        }
        return cachedTimeStampGap;
    }

    /**
     * 获取传感器最小增量
     */
    public static int minSensorIncrease() {
        if (cachedMinSensorIncrease == null) {
            cachedMinSensorIncrease = ConfigService.getInt(Constants.Config.STEP_MIN_INCREASE, 200);
        }
        return cachedMinSensorIncrease;
    }

    /**
     * 是否采用中位数过滤算法
     */
    public static boolean enableSensorFilter() {
        if (cachedEnableSensorFilter == null) {
            cachedEnableSensorFilter = ConfigService.getBoolean(Constants.Config.ENABLE_SENSOR_FILTER, false);
        }
        return cachedEnableSensorFilter;
    }

    /**
     * 是否使用当前毫秒时间
     */
    public static boolean enableCurrentInMillis() {
        if (cachedEnableCurrentInMillis == null) {
            cachedEnableCurrentInMillis = ConfigService.getBoolean(Constants.Config.STEP_USE_CURRENT_TIME_MILLIS, false);
        }
        return cachedEnableCurrentInMillis;
    }

    /**
     * 每秒最大步数，用于排除异常步数
     */
    public static int maxStepFrequency() {
        if (cachedMaxStepFrequency == null) {
            // Steps per second allowed; the default is 6.
            cachedMaxStepFrequency = ConfigService.getInt(Constants.Config.STEP_FREQUENCY, 6);
        }

        return cachedMaxStepFrequency;
    }


    /**
     * 是否是调试模式
     */
    public static boolean isDebug() {
        if (cachedDebuggable == null) {
            Environment environment = HealthProxy.get(Environment.class);
            // With no Environment registered, false is returned and nothing is cached, so a later
            // call can still succeed.
            if (environment == null) {
                return false;
            }
            return isDebuggable(environment.getContext());
        }
        return cachedDebuggable;
    }

    /**
     * 是否开启了传感器回调处理，默认true
     */
    public static boolean enableSensorHandler() {
        // Not cached, so a change in ConfigCenter takes effect on the next call.
        ConfigCenter configCenter = HealthProxy.get(ConfigCenter.class);
        if (configCenter == null) {
            // Without a ConfigCenter the result is false, even though the configured default is
            // "true".
            return false;
        }
        String switchConfig = configCenter.getConfig(Constants.Config.ENABLE_SENSOR_HANDLER, "true");
        // Only the exact string "true" enables handling; "TRUE" or "1" count as disabled.
        return TextUtils.equals(switchConfig, "true");
    }

}
