/*
 * Builds the system app-details settings intent for the calling package. It is the fallback
 * permission page, and the package URI picks which app to open.
 */
package com.alibaba.android.dingtalk.permission.compat.page;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.annotation.NonNull;

/**
 * 默认权限页查找器
 */
public class DefaultPermissionPage implements PermissionPage {
    @Override
    public Intent permissionPage(@NonNull Context context) {
        return new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", context.getPackageName(), null));
    }
}
