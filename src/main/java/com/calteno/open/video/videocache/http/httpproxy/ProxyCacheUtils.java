/*
 * Static helpers for proxy URLs: a UTF-8 form-encode and form-decode pair, and a helper that cuts
 * a URL right after a given suffix. The decoder falls back to its input instead of throwing.
 */
package com.calteno.open.video.videocache.http.httpproxy;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * 代理地址编解码
 */
public class ProxyCacheUtils {

    private ProxyCacheUtils() {
    }

    public static String encode(String url) {
        try {
            // URLEncoder uses form encoding, so a space becomes '+' and '/' becomes "%2F"; decode
            // reverses this.
            return URLEncoder.encode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("error encoding url", e);
        }
    }

    public static String decode(String url) {
        try {
            // A malformed escape such as a trailing "%2" throws IllegalArgumentException, and the
            // input is then returned unchanged.
            return URLDecoder.decode(url, "utf-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return url;
        }
    }

    /**
     * 去掉地址中 suffix 之后的部分（含鉴权参数的 query），如 ".../a.ts?auth_key=x" 得到 ".../a.ts"；
     * 不含 suffix 时返回 null
     */
    @Nullable
    public static String getUrlWithoutAuthorKey(@Nullable String url, @Nullable String suffix) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(suffix)) {
            return null;
        }
        int index = url.indexOf(suffix);
        if (index < 0) {
            return null;
        }
        return url.substring(0, index + suffix.length());
    }
}
