/*
 * Gates permission checks behind remote feature switches. One method needs API level 23 on both
 * the app's target and the device, plus one feature flag. The other needs a global flag and then
 * two flags keyed by method name, one combined with the manufacturer and one with the SDK level;
 * every flag must be open.
 */
package com.alibaba.android.dingtalk.permission.compat.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.android.dingtalk.permission.compat.util.common.CommonUtils;
import com.alibaba.android.dingtalk.permission.compat.util.rimet.FeatureUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * @Title: PermissionGrayUtils
 * @Description: 权限灰度功能
 */
public class PermissionGrayUtils {
    private static transient IpChange $ipChange;

    /**
     * 必要权限检查是否开启
     */
    public static boolean isNecessaryPermissionsCheckEnabled(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15917")) {
            return (Boolean) change.ipc$dispatch("15917", new Object[]{context});
        }
        // Both the target SDK and the device must be 23 or higher. For example, a target of 22 on
        // a device at 30 returns false before the feature flag is even read.
        return !(CommonUtils.getTargetSdkVersion(context) < 23 || android.os.Build.VERSION.SDK_INT < 23)
                && FeatureUtils.isFeatureOpen("necessary_permission_check_enabled");
    }

    /**
     * 权限检查是否开启
     */
    public static boolean isPermissionCheckEnabled(Context context, String methodName) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15931")) {
            return (Boolean) change.ipc$dispatch("15931", new Object[]{context, methodName});
        }
        if (context == null || TextUtils.isEmpty(methodName)) {
            return false;
        }
        // The checks run from broad to narrow, and the first closed flag returns false. For method
        // name requestPermissions on SDK 29 with manufacturer M, the keys read are
        // permission_check_enabled, requestPermissions_v2_M and requestPermissions-v2-29. The
        // manufacturer key uses underscores and the SDK key hyphens, so flags must be configured
        // with exactly those separators.
        if (!FeatureUtils.isFeatureOpen("permission_check_enabled")) {
            return false;
        }
        //厂商feature
        if (!FeatureUtils.isFeatureOpen(methodName + "_v2_" + android.os.Build.MANUFACTURER)) {
            return false;
        }
        //Sdk整数版本判定
        if (!FeatureUtils.isFeatureOpen(methodName + "-v2-" + android.os.Build.VERSION.SDK_INT)) {
            return false;
        }
        return true;
    }
}
