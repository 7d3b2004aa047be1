/*
 * Tells whether a URL's host ends with the main site suffix, or with the pre-release suffix unless
 * the current environment value is 2.
 */
package com.alibaba.android.uc.utils;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.tools.EnvironmentUtil;
import com.calteno.open.foundation.utils.net.URLUtil;

public class UrlUtil {
    private static boolean isPreReleaseHost(String hostname) {
        // A null or empty host never matches either suffix.
        return EnvironmentUtil.getCurrentEnv() != 2 && !TextUtils.isEmpty(hostname) && hostname.endsWith(".prerelease-site.example");
    }

    private static boolean isMainSiteHost(String hostname) {
        return !TextUtils.isEmpty(hostname) && hostname.endsWith(".main-site.example");
    }

    public static boolean isRealXuexiHost(String url) {
        String host = URLUtil.getHostFromUrl(url);
        return isMainSiteHost(host) || isPreReleaseHost(host);
    }

}
