/*
 * Small URL helpers: extracting the host, checking whether a host ends in one of two accepted
 * domain suffixes, and removing named query parameters.
 */
package com.alibaba.lightapp.runtime.util;

import android.text.TextUtils;

import com.alibaba.android.dingtalk.userbase.tools.EnvironmentUtil;
import com.alibaba.android.dingtalkbase.utils.CollectionUtil;
import com.calteno.open.foundation.utils.net.URLUtil;

import java.util.regex.Pattern;

public class UrlUtil {

    /**
     * Used with matches(), this accepts a whole string ending in one of the listed extensions.
     * Matching is case-sensitive, so "a.PNG" fails.
     */
    public static final Pattern IMG_URL = Pattern.compile(".*?(gif|jpeg|png|jpg|bmp|webp)");// 匹配图片

    public static String getRealHost(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        return URLUtil.getHostFromUrl(url);
    }


    /**
     * Outside environment 2, hosts under the special pre-release domain are accepted as well.
     */
    public static boolean isPreSpecialHost(String host) {
        return EnvironmentUtil.getCurrentEnv() != 2
                && !TextUtils.isEmpty(host)
                && host.endsWith(".prerelease.example");
    }

    public static boolean isRealXuexiHost(String url) {
        String host = URLUtil.getHostFromUrl(url);

        return isXuexiHost(host) || isPreSpecialHost(host);
    }

    /**
     * The leading dot requires a subdomain: "a.alrebex.cn" passes, "alrebex.cn" does not.
     */
    public static boolean isXuexiHost(String host) {
        return !TextUtils.isEmpty(host)
                && (host.endsWith(".alrebex.cn"));
    }

    public static String removeUrlParams(String url, String... params) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        else if (CollectionUtil.isEmpty(params)) {
            return url;
        }

        for (int i = 0, total = params.length; i < total; i++) {
            String param = params[i];
            // Each parameter is removed together with a leading "&", or when it sits right after
            // "?" or at the start. For example, removing b from "x?a=1&b=2" gives "x?a=1". Names
            // are inserted into the regex as given.
            url = url.replaceAll("(&|(?<=\\?)|^)" + param + "=[^&]*", "");
        }

        // Removing the first parameter leaves "?&". For example, "x?a=1&b=2" without a becomes
        // "x?&b=2" and then "x?b=2".
        if (url.contains("?&")) {
            url = url.replace("?&", "?");
        }

        if (url.endsWith("?")) {
            url = url.substring(0, url.length() - 1);
        }

        return url;
    }
}
