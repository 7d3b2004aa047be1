package com.alibaba.android.dingtalkbase.floatwindow;

import android.os.Build;
import android.provider.Settings;
import android.view.WindowManager;

import com.alibaba.android.dingtalkbase.DingtalkBase;

/**
 * Floating-window helpers: whether the "draw over other apps" permission still has to be granted,
 * and the window type to use for floating windows.
 */
public class FloatWindowUtil {

    public static boolean needApplyPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }
        try {
            return !Settings.canDrawOverlays(DingtalkBase.getInstance().getApplication());
        } catch (RuntimeException e) {
            return true;
        }
    }

    @SuppressWarnings("deprecation")
    public static int getWindowType() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_PHONE;
    }
}
