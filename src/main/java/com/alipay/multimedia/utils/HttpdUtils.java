package com.alipay.multimedia.utils;

import android.text.TextUtils;
import android.util.Base64;

/**
 * Builds and reads the key/value query of local proxy URLs. Keys are given with their "=" (e.g.
 * "realurl="); values are base64 (no wrap, as the readers decode them) where the name says so.
 */
public class HttpdUtils {

    /** Appends key + value + separator; nothing for an empty value. */
    public static void addUrlKV(StringBuilder sb, String key, String value, String separator) {
        if (sb == null || TextUtils.isEmpty(value)) {
            return;
        }
        sb.append(key).append(value).append(separator);
    }

    public static void addBase64EncodeUrlKV(StringBuilder sb, String key, String value, String separator) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        addUrlKV(sb, key, encode(value), separator);
    }

    /** Like addBase64EncodeUrlKV, then "sign=" with the signature of the encoded value. */
    public static void addBase64EncodeUrlKVWithSign(StringBuilder sb, String key, String value, String separator) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        String encoded = encode(value);
        addUrlKV(sb, key, encoded, separator);
        addUrlKV(sb, "sign=", MusicUtils.sign(encoded), separator);
    }

    /** The raw value after key up to the next separator (or the end), or null when absent. */
    public static String parseValue(String key, String url, String separator) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return null;
        }
        int query = url.indexOf('?');
        int from = query < 0 ? 0 : query + 1;
        while (from <= url.length()) {
            int start = url.indexOf(key, from);
            if (start < 0) {
                return null;
            }
            boolean atBoundary = start == query + 1 || start == 0
                    || url.startsWith(separator, start - separator.length());
            if (atBoundary) {
                int valueStart = start + key.length();
                int end = url.indexOf(separator, valueStart);
                return end < 0 ? url.substring(valueStart) : url.substring(valueStart, end);
            }
            from = start + 1;
        }
        return null;
    }

    /** The base64-decoded value after key, or null when absent or not base64. */
    public static String decodeValue(String key, String url, String separator) {
        String raw = parseValue(key, url, separator);
        if (TextUtils.isEmpty(raw)) {
            return null;
        }
        try {
            return new String(Base64.decode(raw, Base64.NO_WRAP), "UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    static String encode(String value) {
        try {
            return Base64.encodeToString(value.getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            return "";
        }
    }
}
