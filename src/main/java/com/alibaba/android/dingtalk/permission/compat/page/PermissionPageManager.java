/*
 * Opens a settings screen where the user can grant permissions. gotoPermissionPage first tries a
 * dedicated system screen chosen by the first permission. If that fails, it tries a manufacturer
 * page picked once in the static initializer from Build.MANUFACTURER, then the default app-details
 * page. A toast is shown when all of these fail. Every launch goes through startActivityChecked,
 * which starts the activity in a new task and turns any exception into false.
 */
package com.alibaba.android.dingtalk.permission.compat.page;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.android.dingtalk.permission.compat.R;
import com.alibaba.android.dingtalk.permission.compat.page.vendor.HuaweiPermissionPage;
import com.alibaba.android.dingtalk.permission.compat.page.vendor.MeizuPermissionPage;
import com.alibaba.android.dingtalk.permission.compat.page.vendor.OppoPermissionPage;
import com.alibaba.android.dingtalk.permission.compat.page.vendor.XiaomiPermissionPage;
import com.alibaba.android.dingtalk.permission.compat.util.rimet.TraceUtils;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.device.RomUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 权限页查找器管理器
 */
public class PermissionPageManager {
    /**
     * Stays null when the manufacturer matches none of the four exact, case-sensitive names below;
     * then only the default page is tried.
     */
    private static PermissionPage vendorPage;
    private static PermissionPage defaultPage = new DefaultPermissionPage();

    static {
        // String.valueOf turns a null MANUFACTURER into "null", which matches no case, instead of
        // throwing in the switch.
        switch (String.valueOf(Build.MANUFACTURER)) {
            case "Huawei":
                vendorPage = new HuaweiPermissionPage();
                break;
            case "Xiaomi":
                vendorPage = new XiaomiPermissionPage();
                break;
            case "OPPO":
                vendorPage = new OppoPermissionPage();
                break;
            case "Meizu":
                vendorPage = new MeizuPermissionPage();
                break;
            default:
                break;
        }
    }

    private static boolean gotoVendorPermissionPage(Context context, String[] permissions) {
        // The vendor intent is resolved before launch, so an intent that no activity handles
        // returns false and falls through to the default page.
        boolean ret = vendorPage != null && startActivityChecked(context, vendorPage.permissionPage(context), true);
        if (!ret) {
            Intent intent = defaultPage.permissionPage(context);
            // The permission list is attached only on ROMs flagged by RomUtils, and only when the
            // array is non-empty.
            if ((RomUtils.isOppoRom() || RomUtils.isOnePlusRom())
                    && !CollectionUtil.isEmpty(permissions)) {
                // OPPO/OnePlus 权限页附带需要授权的权限列表
                Bundle bundle = new Bundle();
                // putStringArrayList takes an ArrayList, so the fixed-size list from Arrays.asList
                // is copied into one.
                bundle.putStringArrayList("permissionList", new ArrayList<>(Arrays.asList(permissions)));
                intent.putExtras(bundle);
                intent.putExtra("isGetPermission", true);
            }
            // The default intent is launched without resolving it first; a launch failure comes
            // back as false from the catch.
            ret = startActivityChecked(context, intent, false);
        }
        return ret;
    }

    /**
     * Handles only the special permissions that have their own settings action. Example:
     * SYSTEM_ALERT_WINDOW on API 23+ opens the overlay screen, while READ_EXTERNAL_STORAGE hits
     * default and returns false.
     */
    private static boolean gotoPermissionPageByName(Context context, String permission) {
        if (TextUtils.isEmpty(permission)) {
            return false;
        }

        boolean ret = false;
        switch (permission) {
            case Manifest.permission.REQUEST_INSTALL_PACKAGES:
                // ACTION_MANAGE_UNKNOWN_APP_SOURCES exists only from API 26 (O); on older systems
                // ret stays false.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    ret = startActivity(context, new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                            Uri.parse("package:" + context.getPackageName())));
                }
                break;
            case Manifest.permission.SYSTEM_ALERT_WINDOW:
                // The overlay and write-settings screens exist from API 23 (M).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ret = startActivity(context, new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + context.getPackageName())));
                }
                break;
            case Manifest.permission.WRITE_SETTINGS:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    ret = startActivity(context, new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                            Uri.parse("package:" + context.getPackageName())));
                }
                break;
            default:
                // nothing to do
                break;
        }
        return ret;
    }

    private static boolean startActivity(Context context, Intent intent) {
        return startActivityChecked(context, intent, false);
    }

    /**
     * With checked true, an intent that no activity resolves returns false before launch. Without
     * it, only an exception gives false.
     */
    private static boolean startActivityChecked(Context context, Intent intent, boolean checked) {
        if (intent == null) {
            return false;
        }
        try {
            if (checked) {
                ActivityInfo activityInfo = intent.resolveActivityInfo(context.getPackageManager(),
                        PackageManager.MATCH_DEFAULT_ONLY);
                if (activityInfo == null) {
                    return false;
                }
            }
            // NEW_TASK lets a non-activity context, such as the Application, start the screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
            return true;
        } catch (Throwable ignored) {
        }

        return false;
    }

    /**
     * 跳转权限设置页
     *
     * @param permissions 需要授权的权限列表
     */
    public static boolean gotoPermissionPage(Context context, String[] permissions) {
        if (context == null) {
            return false;
        }
        boolean result = false;


        // Only permissions[0] picks the dedicated screen; any later entries matter only as extras
        // on the default page.
        if (permissions != null && permissions.length > 0) {
            result = gotoPermissionPageByName(context, permissions[0]);
        }

        if (!result) {
            result = gotoVendorPermissionPage(context, permissions);
        }

        // The toast is shown only after both the dedicated screen and the vendor or default page
        // have failed.
        if (!result) {
            Toast.makeText(context, R.string.dt_permission_goto_settings_failed, Toast.LENGTH_SHORT).show();
        }

        TraceUtils.trace("gotoPermissionPage, result=" + result);
        return result;
    }
}
