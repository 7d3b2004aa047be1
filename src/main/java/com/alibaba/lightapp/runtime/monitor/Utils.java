/*
 * Holds stateless URL helpers used before web URLs are logged. getAbsolutePath cuts off the query.
 * urlDesensitization masks file names or inner path segments and drops query and fragment. The
 * host check tells whether a URL's host ends in one of two fixed domain suffixes, and WebLogger
 * uses that check to decide when masking is skipped.
 */
package com.alibaba.lightapp.runtime.monitor;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.regex.Pattern;

public class Utils {

    private static transient IpChange $ipChange;

    public static final int DESENSITIZED_CHAR_NUM = 3;
    public static final String DESENSITIZED_STRING = "***";
    public static final String DESENSITIZED_PATH_STRING = "/***/";
    public static final String HTTP = "http";
    public static final String HTTPS = "https";
    /**
     * File extensions whose last path segment is masked by urlDesensitization. They are tried in
     * this order with a case-sensitive endsWith, so .JPG is not matched.
     */
    public static final String DESENSITIZED_SUFFIX[] = {
            "jpg", "zip", "doc", "txt", "png", "webp", "pdf", "xlxs", "bmp",
            "key", "pptx", "ppt", "docx", "xls", "jpeg"};

    public static String getAbsolutePath(String url) {
        if (AndroidInstantRuntime.support($ipChange, "62201")) {
            return (String) $ipChange.ipc$dispatch("62201", new Object[]{url});
        }
        if (!TextUtils.isEmpty(url)) {
            int index = url.indexOf("?");
            if (index != -1) {
                url = url.substring(0, index);
            }
        }
        return url;
    }

    public static String urlDesensitization(String url) {
        if (AndroidInstantRuntime.support($ipChange, "62209")) {
            return (String) $ipChange.ipc$dispatch("62209", new Object[]{url});
        }
        if (TextUtils.isEmpty(url)) {
            return "";
        }

        for (String foo : DESENSITIZED_SUFFIX) {
            if (url.endsWith("." + foo)) {
                return url.replaceFirst("/[^/]+\\." + foo, "/" + DESENSITIZED_STRING + "." + foo);
            }
        }

        try {
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            scheme = scheme == null ? "" : scheme;
            if (scheme.equals(HTTP) || scheme.equals(HTTPS) || scheme.equals("")) {
                // 可被解脱
                String host = uri.getHost();
                host = host == null ? "" : host;
                String path = uri.getPath();
                if (path != null) {
                    if (!Pattern.matches("/[^/]+", path)) {
                        path = path.replaceFirst("/.+/", DESENSITIZED_PATH_STRING);
                    }
                } else {
                    path = "";
                }
                if (!TextUtils.isEmpty(scheme)) {
                    return DDStringBuilderProxy.getDDStringBuilder().append(scheme)
                            .append("://").append(host).append(path).toString();
                } else {
                    return DDStringBuilderProxy.getDDStringBuilder().append(host)
                            .append(path).toString();
                }
            } else {
                //无法解脱的，也不能全丢了信息，取trim到"://"为止
                return scheme + DESENSITIZED_STRING;
            }
        } catch (Exception e) {
            // On any parse or build failure the input URL is returned as it was.
            e.printStackTrace();
        }
        return url;
    }

    // 历史老版本的脱敏方法
    private static String urlDesensitizationOld(String url) {
        if (AndroidInstantRuntime.support($ipChange, "62219")) {
            return (String) $ipChange.ipc$dispatch("62219", new Object[]{url});
        }
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        try {
            int length = url.length();
            String domain = Uri.parse(url).getHost();
            if (domain == null) {
                return url;
            }
            int domainIndex = url.indexOf(domain) + domain.length();
            if (domainIndex < (length - DESENSITIZED_CHAR_NUM - 1)) {
                String result = DDStringBuilderProxy.getDDStringBuilder().append(url.substring(0, domainIndex + 1)).append(DESENSITIZED_STRING).append(url.substring(domainIndex + 4)).toString();
                return result;
            } else {
                int diff = length - domainIndex - 1;
                DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
                if (diff > 0) {
                    for (int i = 0; i < diff; i++) {
                        sb.append("*");
                    }
                    url = sb.insert(0, url.substring(0, domainIndex + 1)).toString();
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return url;
    }

    /**
     * True only when the parsed host ends with one of the two suffixes including the leading dot,
     * so a bare host with no subdomain is not matched. An empty URL, a missing host or any parse
     * failure gives false.
     */
    public static boolean urlEndsWithDingtalk(String url) {
        if (AndroidInstantRuntime.support($ipChange, "62227")) {
            return (boolean) $ipChange.ipc$dispatch("62227", new Object[]{url});
        }
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            String host = Uri.parse(url).getHost();
            if (host != null && (host.endsWith(".dingtalk.com") || host.endsWith(".dingtalkapps.com"))) {
                return true;
            }
        } catch (Throwable t) {
        }
        return false;
    }
}
