/*
 * Recognizes link-style URLs with sPattern and pulls out the target URL they carry. getUrlLink
 * runs the pattern. For a link action, getTargetUrl reads the decoded url query parameter and, if
 * the static listener allows, merges the outer query parameters into it. If that yields nothing,
 * extractParam decodes the raw query text instead. The class also offers a case-insensitive query
 * lookup and a guarded media-ID conversion.
 */
package com.alibaba.android.dingtalkbase.utils;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.selrovel.protocol.media.MediaIdManager;

import java.net.URLDecoder;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UrlMatcher {

    /**
     * Groups are 1 scheme, 2 host, 3 type, 4 action and 5 everything after the question mark,
     * which getUrlLink passes on as the raw query.
     */
    public static final Pattern sPattern = Pattern.compile("^(dingtalk|http|https|d)://(dingtalkclient|qr.dingtalk.com|t)/(action|page|p)/(login|jump|logout|app|request|link)\\?(.*)");

    // 对dingtalk://dingtalkclient/page/link?进行字符串截取将link之后的内容，并进行urlDecode
    private static String extractParam(String realUrlString, String url) {
        String targetUrl = null;
        if (!TextUtils.isEmpty(realUrlString) && realUrlString.length() > 5) {
            targetUrl = realUrlString.substring("url=".length());
            if (!TextUtils.isEmpty(targetUrl)) {
                try {
                    targetUrl = URLDecoder.decode(targetUrl, "UTF-8");
                } catch (Exception e) {
                    e.printStackTrace();
                    TraceUtils.trace("dingtalkbase", "UrlMatcher", StringUtils.getAppendString("Failed to decode URL:", url, ", error:" + e.getMessage()));
                }
            }
        }
        return targetUrl;
    }


    /**
     * Returns null for an empty url or a missing or empty url parameter; the outer URL's fragment
     * is appended in both modes.
     */
    @Nullable
    private static String getTargetUrl(String url, boolean appendParams) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Uri uri = Uri.parse(url);
        String realUrlString = null;
        try {
            String fragment = "";
            String fragmentTemp = uri.getFragment();
            if (!TextUtils.isEmpty(fragmentTemp)) {
                fragment += "#" + fragmentTemp;
            }

            realUrlString = uri.getQueryParameter("url");

            if (TextUtils.isEmpty(realUrlString)) {
                return null;
            }

            if (!appendParams) {
                return realUrlString + fragment;
            }

            Uri realUri = Uri.parse(realUrlString);
            Uri.Builder builder = realUri.buildUpon();

            for (String key : uri.getQueryParameterNames()) {
                if (!TextUtils.isEmpty(key)) {
                    // The comparison ignores case, so a URL or Url key is skipped too, although
                    // only the lowercase url is read as the target.
                    if ("url".toLowerCase().equals(key.toLowerCase())) {
                        continue;
                    }
                    if (!TextUtils.isEmpty(uri.getQueryParameter(key)) && TextUtils.isEmpty(realUri.getQueryParameter(key))) {
                        builder.appendQueryParameter(key, uri.getQueryParameter(key));
                    }
                }
            }
            return builder.toString() + fragment;

        } catch (Exception e) {
            e.printStackTrace();
            TraceUtils.trace("dingtalkbase", "UrlMatcher", StringUtils.getAppendString("Failed to get parameter URL:", url, ", error:" + e.getMessage()));
            // Returns the decoded target without merged parameters or fragment, or null if reading
            // it failed.
            return realUrlString;
        }
    }

    /**
     * Returns a matcher that has not run yet; find or matches must be called before reading
     * groups.
     */
    public static Matcher getMatcher(String url) {
        if (url == null) {
            return null;
        }
        return sPattern.matcher(url);
    }

    public static String getQueryParameterIgnoreCase(Uri uri, String key) {
        if (uri == null || TextUtils.isEmpty(key)) {
            return null;
        }
        String result = uri.getQueryParameter(key);
        if (!TextUtils.isEmpty(result)) {
            return result;
        }

        Set<String> queryParameterNames = uri.getQueryParameterNames();
        if (queryParameterNames != null && queryParameterNames.size() > 0) {
            key = key.toLowerCase();
            // An exact hit is returned first; otherwise the first name that is equal ignoring
            // case, in set iteration order, is used, so "Id" answers a lookup for "id".
            for (String name : queryParameterNames) {
                if (name != null) {
                    if (TextUtils.equals(key, name.toLowerCase())) {
                        return uri.getQueryParameter(name);
                    }
                }
            }
        }
        return null;
    }

    /**
     * 是否是跳转动作
     *
     * @return 如果是跳转动作，返回需要打开的url，否则返回null
     */
    public static String getUrlLink(String url) {
        String result = null;
        Matcher matcher = getMatcher(url);
        if (matcher == null) {
            return null;
        }

        if (matcher.find()) {
            String type = matcher.group(3);
            String action = matcher.group(4);
            String realUrlString = matcher.group(5);
            // Only the link action yields a result, and group 5 must exceed five characters, the
            // same bound extractParam checks.
            if (("page".equals(type) || "action".equals(type) || "p".equals(type)) && "link".equals(action)) {
                if (realUrlString != null && realUrlString.length() > 5) {
                    // page/link
                    boolean appendParams = sOnConfigSwitchListener == null || sOnConfigSwitchListener.needAppendOriginalUrlParamsToRealUrl(url);
                    // With no listener set, outer parameters are merged; on an empty result the
                    // raw query is decoded as a fallback.
                    result = getTargetUrl(url,appendParams);
                    if (TextUtils.isEmpty(result)) {
                        result = extractParam(realUrlString, url);
                    }
                }
            }
        }
        return result;
    }


    public interface OnConfigSwitchListener {
        boolean needAppendOriginalUrlParamsToRealUrl(String url);
    }

    /**
     * A single static listener; setting a new one replaces the old, and null restores merging.
     */
    private static OnConfigSwitchListener sOnConfigSwitchListener;

    public static void setOnConfigSwitchListener(OnConfigSwitchListener onConfigSwitchListener) {
        sOnConfigSwitchListener = onConfigSwitchListener;
    }
    public static String transferToHttpUrl(String rid){
        String out = null;
        try {
            out = MediaIdManager.transferToHttpUrl(rid);
        } catch (Throwable e){
            TraceUtils.trace("UrlMatcher", "UrlMatcher", String.format("transferToHttpUrl failed: %s", e.getMessage()));
        }
        return out;
    }
}
