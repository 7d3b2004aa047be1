/*
 * Builds and trims image URLs. Two methods drop everything from the last '?' onward and differ
 * only when that '?' is the first character. wrapperUrlParams rewrites the scheme of a non-local
 * URL and appends query parameters, leaving URLs that name an existing local file as they are.
 */
package com.calteno.open.imageknife.glide.utils;

import android.text.TextUtils;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.imageknife.glide.loader.Scheme;

import java.io.File;
import java.util.Map;

public class ImageUrlUtil {
    private static transient IpChange $ipChange;


    private ImageUrlUtil() {
    }


    public static String cutUrlBasics(String oldUrl) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27175")) {
            return (String) ipChange.ipc$dispatch("27175", new Object[]{oldUrl});
        }

        if (TextUtils.isEmpty(oldUrl)) {
            return oldUrl;
        }

        // The last '?' is used, so "a?b?c" becomes "a?b", and "?x=1" becomes an empty string here.
        int paramPoi = oldUrl.lastIndexOf('?');
        if (paramPoi == -1) {
            return oldUrl;
        }
        String newUrl = oldUrl.substring(0, paramPoi);
        return newUrl;
    }

    public static String unwrapperUrlParams(String oldUrl) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27185")) {
            return (String) ipChange.ipc$dispatch("27185", new Object[]{oldUrl});
        }
        // oldUrl must be non-null. A '?' at index 0 leaves the URL whole, so "?x=1" comes back
        // unchanged, unlike in cutUrlBasics.
        int paramPoi = oldUrl.lastIndexOf('?');
        if (paramPoi <= 0) {
            return oldUrl;
        }
        String newUrl = oldUrl.substring(0, paramPoi);
        return newUrl;
    }

    public static String wrapperUrlParams(String imageUrl, Map<String, String> params) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "27190")) {
            return (String) ipChange.ipc$dispatch("27190", new Object[]{imageUrl, params});
        }
        String newUrl = imageUrl;
        if (!new File(imageUrl).exists() && !FileUtil.isLocalFile(imageUrl)) {
            // replaceFirst treats Scheme.FILE's trait as a regular expression and swaps its first
            // match for Scheme.HTTPS's trait.
            newUrl = imageUrl.replaceFirst(Scheme.FILE.trait(), Scheme.HTTPS.trait());

            if (params != null && !params.isEmpty()) {
                boolean needPre = false;
                // Parameters are appended in the map's iteration order: {a=1, b=2} adds "?a=1&b=2"
                // to a URL without a query, or "&a=1&b=2" when a '?' is already present.
                if (newUrl.lastIndexOf('?') == -1) {
                    newUrl = newUrl + "?";
                } else {
                    needPre = true;
                }
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    if (TextUtils.isEmpty(entry.getValue())) {
                        //空不处理
                        Logger.w("ImageUrl", "warning: imageUrl:" + newUrl + ",param: " + entry.getKey() + " value is null");
                        continue;
                    }
                    if (needPre) {
                        sb.append("&");
                    }
                    sb.append(entry.getKey());
                    sb.append("=");
                    sb.append(entry.getValue());
                    needPre = true;
                }
                newUrl = newUrl + sb.toString();
            }
        }

        return newUrl;

    }
}
