/*
 * Chooses which MIUI security-center permission editor to open, based on the MIUI version read
 * from a system property. getMiuiVersion yields an integer, or -1 on failure. permissionPage maps
 * that number to one of two explicit Intents, or to null below version 6, in which case the caller
 * has no page to open.
 */
package com.alibaba.android.dingtalk.permission.compat.page.vendor;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.android.dingtalk.permission.compat.page.PermissionPage;
import com.alibaba.android.dingtalk.permission.compat.util.common.SystemProperties;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

/**
 * @Title: XiaomiPermissionPage
 * @Description: 小米应用权限管理Page
 */
public class XiaomiPermissionPage implements PermissionPage {
    private static transient IpChange $ipChange;

    /**
     * Reads ro.miui.ui.version.name, drops its first character and parses the rest, so V10 gives
     * 10. A missing or empty value leaves -1, and so does a rest that is not a plain integer, such
     * as 10.5, because any Throwable is swallowed.
     */
    private static int getMiuiVersion() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15615")) {
            return (Integer) change.ipc$dispatch("15615", new Object[0]);
        }
        int miuiVersion = -1;
        try {
            String version = SystemProperties.get("ro.miui.ui.version.name");
            if (!TextUtils.isEmpty(version)) {
                miuiVersion = Integer.parseInt(version.substring(1));
            }
        } catch (Throwable ignore) {
        }
        return miuiVersion;
    }

    /**
     * Intent for versions 6 and 7: the explicit AppPermissionsEditorActivity, with the package
     * name under extra_pkgname rather than packageName.
     */
    private Intent getAppPermissionsEditorIntent(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15693")) {
            return (Intent) change.ipc$dispatch("15693", new Object[]{this, context});
        }
        return new Intent()
                .setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.AppPermissionsEditorActivity")
                .putExtra("extra_pkgname", context.getPackageName());
    }

    /**
     * Intent for version 8 and up. It sets both the APP_PERM_EDITOR action and an explicit class,
     * so the class picks the target.
     */
    private Intent getPermissionsEditorIntent(Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15703")) {
            return (Intent) change.ipc$dispatch("15703", new Object[]{this, context});
        }
        return new Intent("miui.intent.action.APP_PERM_EDITOR")
                .setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity")
                .putExtra("extra_pkgname", context.getPackageName());
    }

    @Override
    public Intent permissionPage(@NonNull Context context) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "15656")) {
            return (Intent) change.ipc$dispatch("15656", new Object[]{this, context});
        }
        int miui = getMiuiVersion();
        // A -1 from a failed property read also lands here, so devices without the property get
        // null.
        if (miui < 6) {
            return null;
        } else if (miui == 6 || miui == 7) {
            return getAppPermissionsEditorIntent(context);
        } else {
            return getPermissionsEditorIntent(context);
        }
    }
}
