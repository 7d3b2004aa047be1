/*
 * Static helpers for the step SDK adapters: a config-gated activity recognition check, a
 * config-driven timeout used by SyncTask, a version check for a dependent app, and event reporting
 * for timeouts. When a HealthProxy service is missing, the helpers fall back to fixed answers.
 */
package com.alibaba.health.pedometer.sdk;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.alibaba.health.pedometer.core.datasource.feature.PedometerStatus;
import com.alibaba.health.pedometer.core.datasource.sensor.core.ConfigService;
import com.alibaba.health.pedometer.core.proxy.ConfigCenter;
import com.alibaba.health.pedometer.core.proxy.Environment;
import com.alibaba.health.pedometer.core.proxy.api.HealthLogger;
import com.alibaba.health.pedometer.core.proxy.api.HealthProxy;
import com.alibaba.health.pedometer.core.proxy.api.UserTraceManager;

public class SDKUtil {

    private static boolean isActivityRecognitionGranted() {
        // ACTIVITY_RECOGNITION is a runtime permission only from Android Q, so earlier releases
        // pass. Without an Environment, the check fails.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return true;
        }
        Environment sEnvironment = HealthProxy.get(Environment.class);
        if (null == sEnvironment) {
            return false;
        }
        boolean granted = (ContextCompat.checkSelfPermission(sEnvironment.getContext(),
                Manifest.permission.ACTIVITY_RECOGNITION) == PackageManager.PERMISSION_GRANTED);
        HealthLogger.d("SDKUtil", "activity_recognition permission" + granted);
        return granted;
    }

    /**
     * 对异常的PedometerStatus上报云控埋点
     */
    public static void analyseStatus(PedometerStatus status, String dataSource) {
        // Only Timeout statuses are reported; any other status, or null, is ignored.
        if (status instanceof Status.Timeout) {
            UserTraceManager.onEvent("step_sdk_timeout", "dataSource", dataSource);
        }
    }

    private static boolean isVersionNewer(String newVersion, String oldVersion) {
        // 版本号通常是 数字.数字.数字.数字，不是这种格式的肯定有问题，不处理
        String[] newS = newVersion.split("\\.");
        String[] oldS = oldVersion.split("\\.");
        // Compares at most the first four parts, as numbers, so 2.10 is newer than 2.9. When the
        // shared parts are equal the result is false, so 1.2.1 does not count as newer than 1.2. A
        // non-numeric part throws NumberFormatException.
        int l1 = Math.min(newS.length, oldS.length);
        int loop = Math.min(l1, 4);

        // 逐段对比数字大小直至一方胜出
        for (int i = 0; i < loop; ++i) {
            long n1 = Long.parseLong(newS[i]);
            long n2 = Long.parseLong(oldS[i]);
            if (n1 > n2) {
                return true;
            }
            if (n1 < n2) {
                return false;
            }
        }
        return false;
    }

    /**
     * Timeout in milliseconds. It is 1500 when there is no config center or when the value is not
     * all digits or does not parse as an int.
     */
    public static int bindSDKTimeout() {
        ConfigCenter configCenter = HealthProxy.get(ConfigCenter.class);
        if (null == configCenter) {
            return 1500;
        }

        String timeout = configCenter.getConfig("step_bind_sdk_timeout", String.valueOf(1500));
        if (!TextUtils.isDigitsOnly(timeout)) {
            return 1500;
        }
        try {
            // Digits that overflow an int, such as 9999999999, pass isDigitsOnly but fail here, so
            // the method returns 1500.
            return Integer.valueOf(timeout);
        } catch (NumberFormatException e) {
            return 1500;
        }
    }

    /**
     * 检查依赖App的版本是否合法
     *
     * @return true合法，false不合法
     */
    public static boolean checkAppVersion(Context context, String packageName, String expectVersion) {
        try {
            PackageInfo appInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            if (TextUtils.isEmpty(appInfo.versionName) || TextUtils.isEmpty(expectVersion)) {
                return false;
            }
            if (TextUtils.equals(expectVersion, appInfo.versionName)) {
                return true;
            }
            HealthLogger.d("SDKUtil", "packageName:" + packageName + "versionName:" + appInfo.versionName);
            // An exact text match passes; otherwise the installed version must be strictly newer.
            // A package that is not installed throws inside getPackageInfo and gives false, as
            // does a non-numeric version.
            return isVersionNewer(appInfo.versionName, expectVersion);
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * 检查传感器权限是否开启
     */
    public static boolean checkSensorPermission() {
        // The flag is off by default; in that case the check is skipped and true is returned.
        boolean enable = ConfigService.getBoolean("step_sdk_check_sensor_permission", false);
        if (!enable) {
            return true;
        }
        return isActivityRecognitionGranted();
    }
}
