package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * URL encoding in UTF-8 that never throws.
 */
public class UrlEncodeUtil {
    /**
     * Encodes for use in a query; null gives "".
     */
    public static String encode(String str) {
        if (null == str) {
            return "";
        }
        try {
            return URLEncoder.encode(str, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            LogEx.e("", "encode failed: " + e.toString());
            return "";
        }
    }
}
