/*
 * Reads and writes cookies for a URL through the platform's shared CookieManager; any Throwable it
 * raises is logged and not passed to the caller.
 */
package com.mpaas.mriver.jsapi.util;

import android.webkit.CookieManager;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

/**
 * Cookies of the container's requests, shared with its web views.
 */
public class MRCookieUtil {

    private static final String TAG = "jsapi:MRCookieUtil";

    public static String getCookie(String url) {
        try {
            // If the lookup throws, null is returned, the same value the caller sees when the URL
            // has no cookie.
            return CookieManager.getInstance().getCookie(url);
        } catch (Throwable e) {
            RVLogger.e(TAG, e);
            return null;
        }
    }

    public static void setCookie(String url, String value) {
        try {
            CookieManager.getInstance().setCookie(url, value);
        } catch (Throwable e) {
            RVLogger.e(TAG, e);
        }
    }
}
