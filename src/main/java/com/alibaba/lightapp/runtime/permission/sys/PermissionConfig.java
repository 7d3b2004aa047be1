/*
 * Static access to remote web-permission settings read through WebViewAguaConfigHelper: a
 * blacklist of hosts that may not request permissions, and an extra mapping from web resource
 * names to Android permissions.
 */
package com.alibaba.lightapp.runtime.permission.sys;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.alibaba.lightapp.runtime.util.UrlUtil;
import com.alibaba.lightapp.runtime.webview.WebViewAguaConfigHelper;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.foundation.utils.collection.CollectionUtil;

import java.util.List;
import java.util.Map;

/**
 * 权限相关配置
 */
public class PermissionConfig {
    private static transient IpChange $ipChange;

    PermissionConfig() {}

    /**
     * 是否允许申请权限
     * 权限申请黑名单，不允许申请权限的host
     */
    public static boolean enableRequestPermission(String url) {
        if (AndroidInstantRuntime.support($ipChange, "64294")) {
            return (boolean) $ipChange.ipc$dispatch("64294", new Object[]{url});
        }

        // An empty or null URL passes, so a request without an origin is never blocked by this
        // check.
        if (TextUtils.isEmpty(url)) {
            return true;
        }

        List<String> blacklist = WebViewAguaConfigHelper.getWebPermissionBlackList();

        // No configured blacklist means every host may request.
        if (CollectionUtil.isEmpty(blacklist)) {
            return true;
        }

        // Blacklist entries are compared whole against the host that UrlUtil extracts from the
        // URL.
        return !blacklist.contains(UrlUtil.getRealHost(url));
    }


    /**
     * May return null; CommonPermissionRequestAdapter checks for an empty map before lookups.
     */
    @Nullable
    public static Map<String, String> getPermissionMapping() {
        if (AndroidInstantRuntime.support($ipChange, "64298")) {
            return (Map<String, String>) $ipChange.ipc$dispatch("64298", new Object[]{});
        }

        return WebViewAguaConfigHelper.getWebPermissionExtMapping();
    }
}
