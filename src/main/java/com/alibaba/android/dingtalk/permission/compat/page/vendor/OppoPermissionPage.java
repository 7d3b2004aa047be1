/*
 * Builds an explicit Intent naming PermissionManagerActivity in the com.color.safecenter package,
 * so the screen is chosen by class rather than by action. The caller's package name goes in the
 * packageName extra.
 */
package com.alibaba.android.dingtalk.permission.compat.page.vendor;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalk.permission.compat.page.PermissionPage;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * @Title: OppoPermissionPage
 * @Description: OPPO应用权限Page
 */
public class OppoPermissionPage implements PermissionPage {
    /**
     * Static hook read at the top of the method. When it supports the method's key, permissionPage
     * returns the hook's Intent instead of the one built below.
     */
    private static transient IpChange $ipChange;

    @Override
    public Intent permissionPage(@NonNull Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15562")) {
            return (Intent) change.ipc$dispatch("15562", new Object[]{this, context});
        }
        return new Intent()
                .setClassName("com.color.safecenter", "com.color.safecenter.permission.PermissionManagerActivity")
                .putExtra("packageName", context.getPackageName());
    }
}
