/*
 * Opens this app's notification settings screen, falling back to the app details screen, and
 * collapses the notification shade through a reflective call on the status bar service. Failures
 * are caught and logged rather than thrown, so callers see only a boolean result or nothing at
 * all.
 */
package com.calteno.open.foundation.utils.system;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.Nullable;

import java.lang.reflect.Method;

/**
 * 通知相关：打开本应用的通知设置页、收起通知栏
 */
public class NotificationUtils {

    private static final String TAG = "NotificationUtils";

    private NotificationUtils() {
    }

    /**
     * 打开本应用的通知设置；系统页不可用时打开应用详情页。都打不开时返回 false
     */
    public static boolean openNotificationPage(@Nullable Context context) {
        if (context == null) {
            return false;
        }
        Intent intent = new Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
        intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
        // These two extras are sent in addition to EXTRA_APP_PACKAGE; a settings activity that
        // does not read them ignores them.
        intent.putExtra("app_package", context.getPackageName());
        intent.putExtra("app_uid", context.getApplicationInfo().uid);
        // NEW_TASK is required when the context is not an Activity, such as an Application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Throwable t) {
            Intent detail = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.fromParts("package", context.getPackageName(), null));
            detail.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(detail);
                return true;
            } catch (Throwable e) {
                Log.w(TAG, "open notification settings failed: " + e);
                return false;
            }
        }
    }

    /**
     * 收起系统通知栏（点击通知栏上的自定义按钮后使用）
     */
    @SuppressLint({"WrongConstant", "PrivateApi"})
    public static void collapseStatusBar(@Nullable Service service) {
        if (service == null) {
            return;
        }
        try {
            Object statusBar = service.getSystemService("statusbar");
            if (statusBar == null) {
                return;
            }
            // collapsePanels is looked up on the runtime class of the service object. If it is
            // absent or not permitted, the exception is caught below and only logged.
            Method collapse = statusBar.getClass().getMethod("collapsePanels");
            collapse.invoke(statusBar);
        } catch (Throwable t) {
            Log.w(TAG, "collapseStatusBar failed: " + t);
        }
    }
}
