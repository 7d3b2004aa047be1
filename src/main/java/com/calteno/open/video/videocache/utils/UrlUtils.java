/*
 * Rebuilds URLs from their parsed parts after ProxyCacheUtils.decode, dropping the query, fragment
 * and user info.
 */
package com.calteno.open.video.videocache.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.calteno.open.video.videocache.http.httpproxy.ProxyCacheUtils;

public class UrlUtils {
    private static final String TAG = "UrlUtils";

    public static String getBaseUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // The input is decoded before parsing, so the result is in decoded form.
        url = ProxyCacheUtils.decode(url);
        Uri uri = Uri.parse(url);
        String scheme = (uri.getScheme() == null ? "" : uri.getScheme() + "://");
        String host = (uri.getHost() == null ? "" : uri.getHost());
        // Uri.getPort returns -1 when no port is given, so the port is then left out.
        String port = (uri.getPort() > 0 ? ":" + uri.getPort() : "");
        String path = (uri.getPath() == null ? "" : uri.getPath());

        if (!TextUtils.isEmpty(path)) {
            String lastPath = uri.getLastPathSegment();
            if (!TextUtils.isEmpty(lastPath)) {
                path = path.substring(0, path.lastIndexOf(lastPath));
            }
        }

        String result = scheme + host + port + path;
        Logger.d(TAG, result);
        return result;
    }

    public static String getUrlFilePath(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        // With the flag off, the raw input is returned unchanged and undecoded.
        if (!VideoCacheAguaConfig.enableTsBugfix()) {
            return url;
        }

        Uri uri = Uri.parse(ProxyCacheUtils.decode(url));
        String scheme = (uri.getScheme() == null ? "" : uri.getScheme() + "://");
        String host = (uri.getHost() == null ? "" : uri.getHost());
        String port = (uri.getPort() > 0 ? ":" + uri.getPort() : "");
        String path = (uri.getPath() == null ? "" : uri.getPath());
        return scheme + host + port + path;
    }
}
