/*
 * Reads system UI sizes from the platform's android dimen resources, checks fullscreen and
 * notification state, and reads or overrides screen brightness. Status bar height is cached in a
 * static after the first positive read, and initialize only primes that cache; navigation bar
 * height is looked up on every call. Methods taking a nullable Context fall back to
 * ResHelper.getContext() when given null.
 */
package com.calteno.open.foundation.utils.system;

import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.Nullable;

import com.calteno.open.foundation.utils.ui.ResHelper;

/**
 * @description 系统界面相关：状态栏 / 导航栏高度、屏幕亮度、通知开关、全屏判断
 */
public class SystemUtil {

    private static final String TAG = "SystemUtil";
    /**
     * Top of the Settings.System.SCREEN_BRIGHTNESS range. Window brightness, stored as 0 to 1, is
     * scaled by this value so both readings share one range.
     */
    private static final float BRIGHTNESS_MAX = 255f;

    /**
     * -1 means not read yet. A result of 0, from a missing resource or no context, is not treated
     * as cached either, so the lookup repeats until a positive height is found.
     */
    private static volatile int sStatusBarHeight = -1;

    private SystemUtil() {
    }

    /**
     * 预先读取状态栏高度等系统尺寸
     */
    public static void initialize(@Nullable Context context) {
        getStatusBarHeight(context);
    }

    private static int systemDimen(@Nullable Context context, String name) {
        Context target = context != null ? context : ResHelper.getContext();
        if (target == null) {
            return 0;
        }
        // Looks up the framework's own dimen by name. An id of 0 means the resource does not exist
        // on this device, and 0 px is returned.
        int id = target.getResources().getIdentifier(name, "dimen", "android");
        return id > 0 ? target.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(@Nullable Context context) {
        if (sStatusBarHeight <= 0) {
            sStatusBarHeight = systemDimen(context, "status_bar_height");
        }
        return sStatusBarHeight;
    }

    public static int getNaviBarHeight(@Nullable Context context) {
        return systemDimen(context, "navigation_bar_height");
    }

    public static boolean isSystemFullScreen(@Nullable Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        int flags = activity.getWindow().getAttributes().flags;
        return (flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public static boolean isSystemNotificationEnable(@Nullable Context context) {
        Context target = context != null ? context : ResHelper.getContext();
        if (target == null) {
            return false;
        }
        android.app.NotificationManager manager =
                (android.app.NotificationManager) target.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager != null && manager.areNotificationsEnabled();
    }

    public static float getBrightnessMax() {
        return BRIGHTNESS_MAX;
    }

    /**
     * 系统亮度（0 ~ {@link #getBrightnessMax()}），读取失败返回最大值的一半
     */
    public static float getSystemBrightness(@Nullable Context context) {
        Context target = context != null ? context : ResHelper.getContext();
        // Any failure, such as an unreadable setting, falls back to 127.5, half of BRIGHTNESS_MAX.
        try {
            return Settings.System.getInt(target.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Throwable t) {
            Log.w(TAG, "read brightness failed: " + t);
            return BRIGHTNESS_MAX / 2;
        }
    }

    /**
     * 当前窗口亮度（0 ~ {@link #getBrightnessMax()}）；窗口跟随系统时返回 -1
     */
    public static float getWindowBrightness(@Nullable Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return -1f;
        }
        float value = activity.getWindow().getAttributes().screenBrightness;
        // The window stores 0 to 1, or a negative value to follow the system. For example, 0.4
        // becomes 102.
        return value < 0 ? -1f : value * BRIGHTNESS_MAX;
    }

    /**
     * 设置当前窗口亮度，rate 取 0 ~ 1；负数表示恢复跟随系统
     */
    public static void setBrightness(@Nullable Activity activity, float rate) {
        if (activity == null) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        // Negative rates map to BRIGHTNESS_OVERRIDE_NONE so the window follows the system again.
        // Rates above 1 are clamped, so 1.5 gives full brightness.
        params.screenBrightness = rate < 0 ? WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE : Math.min(1f, rate);
        // The params must be set back on the window for the change to take effect.
        window.setAttributes(params);
    }
}
