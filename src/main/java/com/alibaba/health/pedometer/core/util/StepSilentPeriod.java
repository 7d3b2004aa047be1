/*
 * Computes the time bounds of the step silent period as millisecond timestamps. Each bound is
 * based on local midnight and shifted by a minute count read from ConfigCenter, or by a
 * Constants.Config default when no value is configured. With the defaults the order is beginTime
 * (22:00 the day before) < endTime (07:30) < middleTime (10:00). The configuration is read on
 * every call.
 */
package com.alibaba.health.pedometer.core.util;

import android.text.TextUtils;

import com.alibaba.health.pedometer.core.proxy.ConfigCenter;
import com.alibaba.health.pedometer.core.proxy.api.HealthProxy;
import com.alipay.mobile.framework.MpaasClassInfo;

/**
 * 步数静默期
 */
@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public class StepSilentPeriod {

    /**
     * 以今日零点为基准的起始时间
     */
    public static long beginTime() {
        long beginTime = TimeHelper.getZeroTimeOfToday();

        // Base is today's local midnight as computed by TimeHelper.
        return beginTime(beginTime);
    }

    /**
     * 传入时间减去配置的偏移分钟数（默认120分钟）
     */
    public static long beginTime(long beginTime) {
        // Without a ConfigCenter, the default 120 minutes is used.
        ConfigCenter configCenter = HealthProxy.get(ConfigCenter.class);
        long windowTime = Constants.Config.DEFAULT_BG_RPC_OFFSET_THRESHOLD;
        if (configCenter != null) {
            String timeConfig = configCenter.getConfig(Constants.Config.BG_RPC_OFFSET_THRESHOLD, "");
            if (!TextUtils.isEmpty(timeConfig)) {
                // A non-numeric value makes Integer.valueOf throw NumberFormatException, which
                // propagates to the caller; an empty or missing value keeps the default.
                int time = Integer.valueOf(timeConfig);
                windowTime = time;
            }
        }

        // Example: midnight minus 120 * 60000 = 7,200,000 ms gives 22:00 on the previous day; a
        // negative configured value moves the bound forward instead.
        return beginTime - (windowTime * Constants.MINUTE_UNIT);
    }

    /**
     * 今日零点加上配置的分钟数（默认600分钟）
     */
    public static long middleTime() {
        ConfigCenter configCenter = HealthProxy.get(ConfigCenter.class);
        long windowTime = Constants.Config.DEFAULT_STEP_MIDDLE_THRESHOLD;
        if (configCenter != null) {
            String timeConfig = configCenter.getConfig(Constants.Config.STEP_MIDDLE_THRESHOLD, "");
            // An empty value keeps the default of 600; non-numeric text throws from
            // Integer.valueOf.
            if (!TextUtils.isEmpty(timeConfig)) {
                int time = Integer.valueOf(timeConfig);
                windowTime = time;
            }
        }
        // Example: 600 * 60000 = 36,000,000 ms after midnight gives 10:00 today.
        return TimeHelper.getZeroTimeOfToday() + (windowTime * Constants.MINUTE_UNIT);
    }


    /**
     * 今日零点加上配置的分钟数（默认450分钟）
     */
    public static long endTime() {
        ConfigCenter configCenter = HealthProxy.get(ConfigCenter.class);
        long windowTime = Constants.Config.DEFAULT_BASE_STEP_THRESHOLD;
        if (configCenter != null) {
            String timeConfig = configCenter.getConfig(Constants.Config.BASE_STEP_THRESHOLD, "");
            if (!TextUtils.isEmpty(timeConfig)) {
                int time = Integer.valueOf(timeConfig);
                windowTime = time;
            }
        }
        // Example: 450 * 60000 = 27,000,000 ms after midnight gives 07:30 today.
        return TimeHelper.getZeroTimeOfToday() + (windowTime * Constants.MINUTE_UNIT);
    }
}
