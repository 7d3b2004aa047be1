/*
 * Requests the Bluetooth-connect runtime permission only when it is missing, a Bluetooth headset
 * is connected, and no earlier check has run. The public checkPermission overloads ignore a null
 * host and ask needsBluetoothConnectPermission whether to act. If so, they pass the Fragment or
 * Activity to the matching private request method. That method sets the shared hasChecked flag
 * before asking for the permission.
 */
package com.alibaba.android.teleconf.utils;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.PermissionCheckUtil;
import com.alibaba.android.teleconf.legacy.AVDeviceStateManager;

/**
 * 判断是否要申请蓝牙权限
 */
public class BluetoothConnectUtil {
    /**
     * Both overloads share this flag. Once it is true, needsBluetoothConnectPermission returns
     * false, so no further request is made until something sets it back to false.
     */
    public static boolean hasChecked = false;

    //fragment
    private static void requestBluetoothConnectPermission(Fragment fragment) {
        // The flag is set before the permission is re-checked, so a host that already has the
        // permission still marks the check as done.
        hasChecked = true;
        if (!TelePermissionCheckUtil.hasBluetoothConnectPermission()) {
            LogUtil.logD("BluetoothConnectUtil", "no BluetoothConnectPermission");
            TelePermissionCheckUtil.checkBluetoothConnectPermission(fragment, new PermissionCheckUtil.OnPermissionCheckListener() {
                @Override
                public void onPermissionGranted(boolean requestAgain) {
                }
            });
        }
    }

    //activity
    private static void requestBluetoothConnectPermission(Activity activity) {
        hasChecked = true;
        if (!TelePermissionCheckUtil.hasBluetoothConnectPermission()) {
            LogUtil.logD("BluetoothConnectUtil", "no BluetoothConnectPermission");
            TelePermissionCheckUtil.checkBluetoothConnectPermission(activity, new PermissionCheckUtil.OnPermissionCheckListener() {
                @Override
                public void onPermissionGranted(boolean requestAgain) {
                }
            });
        }
    }

    /**
     * 是否需要申请蓝牙权限, 未检查过且没有权限时, 以是否接入蓝牙耳机判定
     */
    private static boolean needsBluetoothConnectPermission() {
        // All three conditions must hold. Because of short-circuit evaluation, the headset query
        // runs only when the flag is false and the permission is missing.
        return !hasChecked && !TelePermissionCheckUtil.hasBluetoothConnectPermission() && AVDeviceStateManager.getInstance(DingtalkBase.getInstance().getApplication()).isBluetoothHeadsetConnected();
    }

    public static void checkPermission(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        LogUtil.logD("BluetoothConnectUtil", "checkPermission");
        if (needsBluetoothConnectPermission()) {
            requestBluetoothConnectPermission(fragment);
        }
    }

    public static void checkPermission(Activity activity) {
        if (activity == null) {
            return;
        }
        LogUtil.logD("BluetoothConnectUtil", "checkPermission");
        if (needsBluetoothConnectPermission()) {
            requestBluetoothConnectPermission(activity);
        }
    }
}
