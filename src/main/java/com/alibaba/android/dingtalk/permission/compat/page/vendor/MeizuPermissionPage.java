/*
 * Builds an implicit Intent for a Meizu app-security screen, using the SHOW_APPSEC action and the
 * default category. The caller's package name goes in the packageName extra, and the system
 * decides which activity handles it.
 */
package com.alibaba.android.dingtalk.permission.compat.page.vendor;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalk.permission.compat.page.PermissionPage;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * @Title: MeizuPermissionPage
 * @Description: Meizu应用权限Page
 */
public class MeizuPermissionPage implements PermissionPage {
    /**
     * Static hook read at the top of the method. When it supports the method's key, permissionPage
     * returns the hook's Intent instead of the one built below.
     */
    private static transient IpChange $ipChange;

    @Override
    public Intent permissionPage(@NonNull Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15538")) {
            return (Intent) change.ipc$dispatch("15538", new Object[]{this, context});
        }
        return new Intent("com.meizu.safe.security.SHOW_APPSEC").addCategory("android.intent.category.DEFAULT")
                .putExtra("packageName", context.getPackageName());
    }
}
