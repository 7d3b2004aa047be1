/*
 * Recovers the original media URL from a local proxy URL, whose path carries the original
 * percent-encoded, and extracts its last path segment; getLastSplitUrl calls getRawUrl, which
 * relies on isProxyUrl and decodeUrl.
 */
package com.calteno.open.mediacore.util;

import android.text.TextUtils;

import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLDecoder;

public class VideoUrlUtil {

    public static final String PROXY_HOST = "127.0.0.1";

    /**
     * @param url url of string format to be decoded
     * @return decoded url
     */
    private static String decodeUrl(String url) {
        try {
            return URLDecoder.decode(url, "utf-8");
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Error decoding url", e);
        }
    }

    /**
     * 是否是经过代理转换后的url
     */
    private static boolean isProxyUrl(String url) {
        if ( !TextUtils.isEmpty(url) ) {
            try {
                URI uri  = new URI(url);
                String host = uri.getHost();
                if ( !TextUtils.isEmpty(host) && host.contains(PROXY_HOST) )
                    return true;
            } catch (URISyntaxException e) {
                AssertUtil.fail(e);
            }
        }

        return false;
    }

    public static String getLastSplitUrl(String fileUrl){
        if(TextUtils.isEmpty(fileUrl)){
            return "";
        }
        String rawUrl = getRawUrl(fileUrl);
        return rawUrl.substring(rawUrl.lastIndexOf("/") + 1);
    }
    /**
     * 获取原始地址, 若是代理地址则返回被代理之前的原始地址
     */
    public static String getRawUrl(String url) {
        if (!isProxyUrl(url)) {
            return url;
        }

        if ( !TextUtils.isEmpty(url) ) {
            try {
                String path = new URL(url).getPath();
                if ( !TextUtils.isEmpty(path) )
                    url = decodeUrl(path.substring(1));
            } catch (MalformedURLException e) {
                // ignore
            }
        }

        return url;
    }
}
