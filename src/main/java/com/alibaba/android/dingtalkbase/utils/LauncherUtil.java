/*
 * Queries the package manager for launcher-related data. It finds the authority of a content
 * provider guarded by a given permission, caches that lookup for the launcher READ_SETTINGS
 * permission, and finds the package name of the default home activity. The authority lookup walks
 * every installed package's providers, obtained through XPMSProxy with GET_PROVIDERS. Each method
 * falls back to an empty string when nothing is found.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;
import android.text.TextUtils;

import cn.alrebex.securityapimanager.proxy.XPMSProxy;

import java.util.List;

public class LauncherUtil {
    /**
     * 从指定权限的声明中，取出 authority 字符串
     */
    public static String getAuthorityFromPermission(Context context, String permission) {
        if (TextUtils.isEmpty(permission))
            return "";
        try {
            List<PackageInfo> packages = XPMSProxy.getInstalledPackages(context.getPackageManager(),
                PackageManager.GET_PROVIDERS);
            if (packages == null) {
                return "";
            }
            // The first provider whose read or write permission equals the argument wins, in
            // package-list order. A null package list, no match or any exception gives "".
            for (PackageInfo packageInfo : packages) {
                ProviderInfo[] providers = packageInfo.providers;
                if (providers != null) {
                    for (ProviderInfo provider : providers) {
                        if (permission.equals(provider.readPermission)
                            || permission.equals(provider.writePermission))
                            return provider.authority;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    // 缓存 READ_SETTINGS 权限对应的 authority
    private static String defaultAuthority = "";

    /**
     * 从 READ_SETTINGS 权限的声明中，取出 authority 字符串
     */
    public static String getAuthorityFromPermissionDefault(Context context) {
        // An empty result is not cached, so on devices with no matching provider every call
        // repeats the full package scan.
        if (TextUtils.isEmpty(defaultAuthority)) {
            defaultAuthority = getAuthorityFromPermission(context, "com.android.launcher.permission.READ_SETTINGS");
        }
        return defaultAuthority;
    }

    /**
     * @return 当前设备默认的 Launcher 的包名, 取不到返回空字符串
     */
    public static String getCurrentLauncherPackageName(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // context must be non-null, or this line throws a NullPointerException.
        ResolveInfo res = context.getPackageManager().resolveActivity(intent, 0);
        if (res != null && res.activityInfo != null) {
            // 未设置默认 Launcher 时解析到的是系统选择界面
            if ("android".equals(res.activityInfo.packageName)) {
                return "";
            }
            return res.activityInfo.packageName;
        }
        return "";
    }
}
