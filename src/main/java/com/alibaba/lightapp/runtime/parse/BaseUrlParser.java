/*
 * Turns one URL string into a BaseUrlResult that starts as a web page and is upgraded only when
 * the URL has a non-web hierarchical scheme and one of the three action paths. Remote-debug URLs
 * stop at the type. Start and debug mini-app URLs also get every query parameter copied into
 * params, plus the app id, version, scene, source app and qgStatus read out, before the type is
 * chosen from the path and nbsource.
 */
package com.alibaba.lightapp.runtime.parse;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.lightapp.runtime.model.BaseUrlResult;

/**
 * Sorts a URL handed to the runtime (RuntimeNavigator.open) into its open type:
 * 0 web page, 1 debug mini-app, 2 review (preview) mini-app, 3 mini-app, 4 web remote debug.
 * Mini-app URLs are the app's scheme with path /action/start_tiny_app or /action/debug_tiny_app
 * (query appId, page, query, nbsource=debug|review, nbversion, qgStatus, scene); remote debug is
 * /action/remote_debug. Every query parameter, and the URL itself as "scheme", go into params.
 */
public class BaseUrlParser {

    public static final int TYPE_WEB = 0;
    public static final int TYPE_DEBUG_MINI_APP = 1;
    public static final int TYPE_REVIEW_MINI_APP = 2;
    public static final int TYPE_MINI_APP = 3;
    public static final int TYPE_REMOTE_DEBUG = 4;

    private static final String PATH_START_TINY_APP = "/action/start_tiny_app";
    private static final String PATH_DEBUG_TINY_APP = "/action/debug_tiny_app";
    private static final String PATH_REMOTE_DEBUG = "/action/remote_debug";

    public BaseUrlResult parse(String url) {
        BaseUrlResult result = new BaseUrlResult();
        result.originUrl = url;
        result.params = new Bundle();
        result.urlType = TYPE_WEB;
        // Empty or null input returns the web default with empty params and a null app id.
        if (TextUtils.isEmpty(url)) {
            return result;
        }
        Uri uri;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
            return result;
        }
        String scheme = uri.getScheme();
        // No scheme, a web or file scheme, or an opaque URI (one like mailto:x) stays a web page;
        // getQueryParameterNames below would throw on an opaque URI.
        if (scheme == null || "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)
                || "file".equalsIgnoreCase(scheme) || uri.isOpaque()) {
            return result;
        }
        String path = uri.getPath();
        // Remote debug answers only the type; its query is not copied into params.
        if (PATH_REMOTE_DEBUG.equals(path)) {
            result.urlType = TYPE_REMOTE_DEBUG;
            return result;
        }
        if (!PATH_START_TINY_APP.equals(path) && !PATH_DEBUG_TINY_APP.equals(path)) {
            return result;
        }
        for (String name : uri.getQueryParameterNames()) {
            String value = uri.getQueryParameter(name);
            if (value != null) {
                result.params.putString(name, value);
            }
        }
        // Put after the loop, so a query parameter that is itself named scheme is replaced by the
        // full URL.
        result.params.putString("scheme", url);
        result.appId = uri.getQueryParameter("appId");
        // Example: nbversion empty and version=2 gives 2; both missing gives null.
        result.version = firstNonEmpty(uri.getQueryParameter("nbversion"), uri.getQueryParameter("version"));
        result.originScene = firstNonEmpty(uri.getQueryParameter("scene"), uri.getQueryParameter("source"));
        result.fromAppId = uri.getQueryParameter("fromAppId");
        // A missing or non-numeric qgStatus such as abc becomes 0.
        result.qgStatus = parseInt(uri.getQueryParameter("qgStatus"));
        String source = uri.getQueryParameter("nbsource");
        // The debug path wins over nbsource, so /action/debug_tiny_app?nbsource=review is still
        // debug; nbsource is compared ignoring case.
        if (PATH_DEBUG_TINY_APP.equals(path) || "debug".equalsIgnoreCase(source)) {
            result.urlType = TYPE_DEBUG_MINI_APP;
        } else if ("review".equalsIgnoreCase(source) || "preview".equalsIgnoreCase(source)) {
            result.urlType = TYPE_REVIEW_MINI_APP;
        } else {
            result.urlType = TYPE_MINI_APP;
        }
        return result;
    }

    private static String firstNonEmpty(String a, String b) {
        return !TextUtils.isEmpty(a) ? a : b;
    }

    private static int parseInt(String value) {
        if (TextUtils.isEmpty(value)) {
            return 0;
        }
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
