/*
 * Stores and reads per-permission grant flags in LocalStorageManager under the key permission +
 * "_permission". Writes are refused while DeviceStateManager reports the app in the background or
 * the screen off.
 */
package com.alibaba.health.pedometer.core.permission;

import com.alibaba.health.pedometer.core.proxy.api.HealthLogger;
import com.alibaba.health.pedometer.core.proxy.api.LocalStorageManager;
import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(BundleName = "android-phone-wallet-pedometerCore", ExportJarName = "unknown", Level = "product", Product = ":android-phone-wallet-pedometerCore")
public class PermissionManager {
    /**
     * 检测权限。
     *
     * @param permission 权限
     */
    public static boolean checkPermission(String permission) {
        // A permission never written reads as false; for example checkPermission("x") reads key
        // "x_permission" and returns false if that key is absent.
        boolean state = LocalStorageManager.getBoolean(permission + "_permission", false);
        HealthLogger.d("PermissionManager", "checkPermission permission state:" + permission + ",state:" + state);
        return state;
    }

    /**
     * 更新权限状态。
     *
     * @param permission 权限
     * @param state      授权状态
     */
    public static void updatePermissionState(String permission, boolean state) {
        // In either state the update is dropped and the previously stored value stays unchanged.
        if (DeviceStateManager.get().isBackground() || DeviceStateManager.get().isScreenOff()) {
            HealthLogger.d("PermissionManager", "disable update on background");
            return;
        }

        HealthLogger.d("PermissionManager", "update permission state:" + permission + ",state:" + state);
        LocalStorageManager.putBoolean(permission + "_permission", state);
    }
}
