/*
 * Answers whether the app holds every requested permission by asking the package manager about
 * each name for the app's own package.
 */
package com.calteno.httpdns.trace.plugin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY)
public class DefaultPermissionCheckerChecker implements IPermissionChecker {
    @Override
    public boolean permissionsAllGranted(Context context, String... permissions) {
        // A null context cannot be checked, so it counts as not granted.
        if (context == null) {
            return false;
        }

        // With nothing to check, the request counts as satisfied.
        if (permissions == null || permissions.length == 0) {
            return true;
        }

        try {
            PackageManager pm = context.getPackageManager();
            boolean hasAllPermission = true;
            for (String permission : permissions) {
                // Blank names are skipped, so a list holding only blank names returns true.
                if (TextUtils.isEmpty(permission))
                    continue;
                if (pm.checkPermission(permission, context.getPackageName()) ==
                        PackageManager.PERMISSION_GRANTED) {
                    hasAllPermission = true;
                } else {
                    hasAllPermission = false;
                }

                // Stops at the first denied permission and returns false.
                if (!hasAllPermission) {
                    return hasAllPermission;
                }
            }
            return hasAllPermission;
        } catch (Throwable e) {
        }

        // Reached only when a lookup throws; such a failure counts as not granted.
        return false;
    }
}
