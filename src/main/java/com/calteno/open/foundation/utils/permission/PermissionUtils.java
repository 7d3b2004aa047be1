/*
 * Checks runtime permission grants for an Activity, and decides whether a permission together with
 * its companion permissions still needs to be requested. Both methods give false for a null
 * activity or an empty permission.
 */
package com.calteno.open.foundation.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;

/**
 * 运行时权限判断
 */
public class PermissionUtils {

    private PermissionUtils() {
    }

    public static boolean isGranted(@Nullable Activity activity, @Nullable String permission) {
        if (activity == null || TextUtils.isEmpty(permission)) {
            return false;
        }
        // checkSelfPermission is the API 23 Context method, so this expects an Activity on that
        // level or later.
        return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * permission 或同组的 groupPermissions 中任何一个未授予即需要申请
     */
    public static boolean checkNeedPermission(@Nullable Activity activity, @Nullable String permission,
                                              @Nullable String[] groupPermissions) {
        if (activity == null || TextUtils.isEmpty(permission)) {
            // Bad input gives false, which here means "no request needed", while isGranted also
            // gives false for the same input, meaning "not granted".
            return false;
        }
        if (!isGranted(activity, permission)) {
            return true;
        }
        if (groupPermissions != null) {
            for (String item : groupPermissions) {
                // Null or empty entries are skipped, and the first entry not granted returns true
                // at once.
                if (!TextUtils.isEmpty(item) && !isGranted(activity, item)) {
                    return true;
                }
            }
        }
        return false;
    }
}
