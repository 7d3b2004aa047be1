/*
 * Stand-in for the Ariver mini-app kernel (com.alibaba.ariver, the maker's mini-app container SDK;
 * not served): a URL parsed, and the origin of a URL, as a CORS header names it.
 */
package com.alibaba.ariver.kernel.common.utils;

import android.net.Uri;

public class UrlUtils {
    /** "scheme://host[:port]" of the URL, or "*" when it has no host. */
    public static String getCORSUrl(String url) {
        Uri uri = url == null ? null : Uri.parse(url);
        if (uri == null || uri.getScheme() == null || uri.getHost() == null) {
            return "*";
        }
        return uri.getScheme() + "://" + uri.getHost() + (uri.getPort() == -1 ? "" : ":" + uri.getPort());
    }

    /** The parsed URL, or null for none. */
    public static Uri parseUrl(String url) {
        return url == null ? null : Uri.parse(url);
    }
}
