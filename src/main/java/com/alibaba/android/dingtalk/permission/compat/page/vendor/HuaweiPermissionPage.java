/*
 * Builds the Intent that opens a per-app permission screen in the com.huawei.systemmanager
 * package. The target is named by explicit package and class, and the caller's own package name
 * goes in the packageName extra.
 */
package com.alibaba.android.dingtalk.permission.compat.page.vendor;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalk.permission.compat.page.PermissionPage;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * @Title: HuaweiPermissionPage
 * @Description: 华为应用权限管理Page
 */
public class HuaweiPermissionPage implements PermissionPage {
    /**
     * Static hook read at the top of the method. When it supports the method's key, permissionPage
     * returns the hook's Intent and skips building its own.
     */
    private static transient IpChange $ipChange;

    @Override
    public Intent permissionPage(@NonNull Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15464")) {
            return (Intent) change.ipc$dispatch("15464", new Object[]{this, context});
        }
        return new Intent().setClassName("com.huawei.systemmanager", "com.huawei.permissionmanager.ui.MainActivity")
                .putExtra("packageName", context.getPackageName());
    }
}
