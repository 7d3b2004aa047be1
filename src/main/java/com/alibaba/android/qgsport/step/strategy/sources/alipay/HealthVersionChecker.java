/*
 * Finds the installed version of a phone maker's health app and compares it against a required
 * version. getVersion() picks a package by device brand, getVersion(String) reads that package's
 * versionName from the package manager, and isVersionGreaterThan passes the installed and expected
 * names to compareVersion, turning any exception into false.
 */
package com.alibaba.android.qgsport.step.strategy.sources.alipay;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.qgsport.utils.DeviceBrandUtils;
import com.alibaba.android.qgsport.utils.LogDebugUtils;

public class HealthVersionChecker {
    private static final String TAG = "HiHealthVersionChecker";

    public static final String PACKAGE_HUAWEI_HEALTH = "com.huawei.health";
    public static final String PACKAGE_HONOR_HEALTH = "com.hihonor.health";
    public static final String PACKAGE_OPPO_HEALTH = "com.heytap.health";
    public static final String PACKAGE_VIVO_HEALTH = "com.vivo.assistant";

    /**
     * Compares the dot-separated numeric parts from left to right, using at most the first four
     * parts of standardVersion, and returns at the first part that differs. For "10.1.2" against
     * "10.0.5" the second parts give 1 > 0, so the result is true. When every compared part
     * matches, allowEqual decides the result. A non-numeric part throws NumberFormatException to
     * the caller.
     */
    private static boolean compareVersion(String localVersion, String standardVersion, boolean allowEqual) {
        String[] localParts = localVersion.split("\\.");
        String[] standardParts = standardVersion.split("\\.");
        int minLength = Math.min(standardParts.length, 4);
        //每位数字比较
        for (int i = 0; i < minLength; i++) {
            long local = Long.parseLong(localParts[i]);
            long standard = Long.parseLong(standardParts[i]);
            if (local > standard) {
                return true;
            } else if (local < standard) {
                return false;
            }
        }
        return allowEqual;
    }

    public static String getVersion() {
        String matchPkgName;
        // On a new Honor device the Honor health package is used only when it reports a version;
        // otherwise the Huawei package is read.
        if (DeviceBrandUtils.isNewHonor()) {
            //荣耀新机
            if (!TextUtils.isEmpty(getVersion(PACKAGE_HONOR_HEALTH))) {
                matchPkgName = PACKAGE_HONOR_HEALTH;
            } else {
                matchPkgName = PACKAGE_HUAWEI_HEALTH;
            }
        } else if (DeviceBrandUtils.isHuawei()) {
            matchPkgName = PACKAGE_HUAWEI_HEALTH;
        } else if (DeviceBrandUtils.isOppo()) {
            matchPkgName = PACKAGE_OPPO_HEALTH;
        } else if (DeviceBrandUtils.isVivo()) {
            matchPkgName = PACKAGE_VIVO_HEALTH;
        } else {
            // Other brands get no package, so the method returns "".
            matchPkgName = "";
        }

        if (!TextUtils.isEmpty(matchPkgName)) {
            return getVersion(matchPkgName);
        }
        return "";
    }

    public static boolean isVersionGreaterThan(String pkgName, String expectedVersion) {
        return isVersionGreaterThan(pkgName, expectedVersion, false);
    }

    public static boolean isVersionGreaterThan(String pkgName, String expectedVersion, boolean allowEqual) {
        try {
            String localVersion = getVersion(pkgName);
            boolean result;
            // An empty installed or expected version gives false, but only an empty installed
            // version is logged as not installed.
            if (!TextUtils.isEmpty(localVersion) && !TextUtils.isEmpty(expectedVersion)) {
                result = compareVersion(localVersion, expectedVersion, allowEqual);
                LogDebugUtils.log(TAG, "result " + pkgName + " " + expectedVersion + " " + localVersion + " " + allowEqual + " " + result);
                return result;
            } else {
                if (TextUtils.isEmpty(localVersion)) {
                    LogDebugUtils.log(TAG, "not install " + pkgName + " " + expectedVersion + " " + allowEqual);
                }
                return false;
            }
        } catch (Throwable t) {
            LogDebugUtils.log(TAG, "error " + pkgName + "  " + expectedVersion + " " + allowEqual + " " + t.getClass().getSimpleName() + " " + t.getMessage());
            return false;
        }
    }

    /**
     * Returns "" on any failure, including a package that is not installed. The versionName read
     * here may be null, which callers test with TextUtils.isEmpty.
     */
    public static String getVersion(String pkgName) {
        try {
            return DingtalkBase.getInstance().getApplication().getPackageManager().getPackageInfo(pkgName, 0).versionName;
        } catch (Throwable t) {
            return "";
        }
    }
}
