/*
 * Wraps the JDK URL encoder and decoder with UTF-8, returning an empty string for null or empty
 * input instead of passing it on.
 */
package com.calteno.open.foundation.utils.codec;

import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * URL编码解码器
 */
public class URLCodec {

    public static String decode(String original) {
        if (TextUtils.isEmpty(original)) {
            return "";
        }
        String ret;
        try {
            ret = URLDecoder.decode(original, "utf-8");
        } catch (UnsupportedEncodingException e) {
            ret = URLEncoder.encode(original);
        }
        return ret;
    }

    /**
     * A null or empty input gives an empty string, so callers never get null back; for example, "a
     * b" encodes to "a+b".
     */
    public static String encode(String original) {
        if (TextUtils.isEmpty(original)) {
            return "";
        }
        String ret;
        try {
            ret = URLEncoder.encode(original, "utf-8");
        } catch (UnsupportedEncodingException e) {
            ret = URLEncoder.encode(original);
        }
        return ret;
    }
}
