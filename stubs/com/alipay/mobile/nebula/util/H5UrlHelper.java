/*
 * Stand-in for com.alipay.mobile.nebula.util.H5UrlHelper (Nebula H5 container, the maker's SDK; a
 * host, not served): url helpers of the container.
 */
package com.alipay.mobile.nebula.util;

import android.net.Uri;
import android.text.TextUtils;

public class H5UrlHelper {
    /** Parses a url into a Uri; null when the text is empty or can not be parsed. */
    public static Uri parseUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            return Uri.parse(url.trim());
        } catch (Exception e) {
            return null;
        }
    }
}
