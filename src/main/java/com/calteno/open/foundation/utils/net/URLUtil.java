/*
 * Parses and edits URL strings. It covers scheme tests, host extraction and validation through
 * android.net.Uri plus a label regex, and file-name lookup. It also reads, adds, replaces and
 * removes query parameters. The editing methods cut the URL with split() into prefix, query and
 * fragment, rebuild the query pair by pair, and join the parts again, so any fragment stays at the
 * end. Parameter names are matched after URL-decoding, but the pairs that are kept are copied in
 * their raw, still-encoded form. sEnableUseSafeHost is a process-wide switch that only isValidHost
 * reads.
 */
package com.calteno.open.foundation.utils.net;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * @description URL 解析与参数拼接工具。参数操作只改动 query 部分，保留 fragment
 */
public class URLUtil {

    /**
     * Dot-separated labels of letters, digits and hyphens, where no label starts or ends with a
     * hyphen and none is empty. "a-b.example" matches, while "-a.com" and "a..com" do not.
     */
    private static final Pattern HOST_PATTERN = Pattern.compile("^[A-Za-z0-9]([A-Za-z0-9\\-]*[A-Za-z0-9])?(\\.[A-Za-z0-9]([A-Za-z0-9\\-]*[A-Za-z0-9])?)*$");
    /**
     * Optional scheme, then one or more "label." parts, a top-level part of two or more letters,
     * an optional port, and an optional tail starting with /, ? or #. "example.com:8080/x"
     * matches; "localhost" fails because it has no dot.
     */
    private static final Pattern BASIC_URI_PATTERN = Pattern.compile(
            "^([A-Za-z][A-Za-z0-9+.\\-]*://)?([A-Za-z0-9\\-]+\\.)+[A-Za-z]{2,}(:\\d+)?([/?#].*)?$");

    /**
     * volatile so that a value set on one thread is seen by isValidHost calls on other threads.
     */
    private static volatile boolean sEnableUseSafeHost;

    private URLUtil() {
    }

    /**
     * 打开后 {@link #isValidHost} 额外拒绝含用户信息、反斜杠或非法字符的主机
     */
    public static void setEnableUseSafeHost(boolean enable) {
        sEnableUseSafeHost = enable;
    }

    public static boolean isHttpUrl(@Nullable String url) {
        return url != null && url.length() > 6 && url.substring(0, 7).equalsIgnoreCase("http://");
    }

    public static boolean isHttpsUrl(@Nullable String url) {
        return url != null && url.length() > 7 && url.substring(0, 8).equalsIgnoreCase("https://");
    }

    public static boolean isNetworkUrl(@Nullable String url) {
        return isHttpUrl(url) || isHttpsUrl(url);
    }

    /**
     * 形如 "[scheme://]a.b.com[:port][/path]" 的文本
     */
    public static boolean isBasicallyValidURI(@Nullable String text) {
        return !TextUtils.isEmpty(text) && BASIC_URI_PATTERN.matcher(text.trim()).matches();
    }

    public static boolean isValidHost(@Nullable String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String host;
        try {
            Uri uri = Uri.parse(url.trim());
            host = uri.getHost();
            if (sEnableUseSafeHost) {
                String authority = uri.getEncodedAuthority();
                // With the switch on, user info such as "user@host", or a backslash anywhere in
                // the input, is rejected even when the parsed host would match the pattern.
                if (authority == null || authority.contains("@") || url.contains("\\")) {
                    return false;
                }
            }
        } catch (Throwable t) {
            return false;
        }
        return !TextUtils.isEmpty(host) && HOST_PATTERN.matcher(host).matches();
    }

    @Nullable
    public static String getHostFromUrl(@Nullable String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        try {
            String target = url.trim();
            if (!target.contains("://")) {
                target = "http://" + target;
            }
            return Uri.parse(target).getHost();
        } catch (Throwable t) {
            return null;
        }
    }

    /**
     * scheme（小写），没有时返回 null
     */
    @Nullable
    public static String getSchemaFromUrl(@Nullable String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        int index = url.indexOf("://");
        // When there is no "://" or it sits at index 0, the first colon is used instead.
        // "mailto:x" gives "mailto", while "://x" leaves index 0 and returns null.
        if (index <= 0) {
            index = url.indexOf(':');
        }
        return index > 0 ? url.substring(0, index).trim().toLowerCase(Locale.ROOT) : null;
    }

    /**
     * 路径最后一段（不含 query 和 fragment）
     */
    @Nullable
    public static String getFileNameFromUrl(@Nullable String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // "a/b/c.txt?x=1#y" gives "c.txt". A path ending in "/" gives an empty name and so null.
        String path = stripQueryAndFragment(url);
        int slash = path.lastIndexOf('/');
        String name = slash >= 0 ? path.substring(slash + 1) : path;
        return TextUtils.isEmpty(name) ? null : name;
    }

    private static String stripQueryAndFragment(String url) {
        int end = url.length();
        int q = url.indexOf('?');
        int f = url.indexOf('#');
        if (q >= 0) {
            end = q;
        }
        // The cut is at whichever of ? and # comes first, so in "a#b?c" the '?' inside the
        // fragment is ignored.
        if (f >= 0 && f < end) {
            end = f;
        }
        return url.substring(0, end);
    }

    /**
     * 拆分为 [不含 query 的前缀, query（不含 ?）, fragment（含 #）]
     */
    private static String[] split(String url) {
        String fragment = "";
        int hash = url.indexOf('#');
        // The fragment is removed before the '?' is searched for, so a '?' inside the fragment
        // never starts the query. The query is null when there is no '?', and empty when '?' is
        // the last character.
        if (hash >= 0) {
            fragment = url.substring(hash);
            url = url.substring(0, hash);
        }
        String query = null;
        int q = url.indexOf('?');
        if (q >= 0) {
            query = url.substring(q + 1);
            url = url.substring(0, q);
        }
        return new String[]{url, query, fragment};
    }

    private static String decode(String value) {
        try {
            // Malformed escapes such as "%zz" leave the raw text as it was. A '+' decodes to a
            // space.
            return URLDecoder.decode(value, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return value;
        }
    }

    /**
     * 解析 query 串（不含 ?）为键值表，值已解码；重复的键取第一个
     */
    @NonNull
    public static HashMap<String, String> getQueryParams(@Nullable String query) {
        HashMap<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(query)) {
            return result;
        }
        if (query.startsWith("?")) {
            query = query.substring(1);
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = decode(eq >= 0 ? pair.substring(0, eq) : pair);
            String value = eq >= 0 ? decode(pair.substring(eq + 1)) : "";
            // The first occurrence wins: "a=1&a=2" maps a to "1". A pair with no '=' maps its key
            // to "".
            if (!result.containsKey(key)) {
                result.put(key, value);
            }
        }
        return result;
    }

    /**
     * 取 url 的 query 参数（已解码），不存在返回 null
     */
    @Nullable
    public static String getQueryParameter(@Nullable String url, @Nullable String key) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return null;
        }
        // The query is split out of the whole URL, so a fragment is never read as part of the last
        // value.
        return getQueryParams(split(url)[1]).get(key);
    }

    @Nullable
    public static String getParamFromUrl(@Nullable String url, @Nullable String key) {
        return getQueryParameter(url, key);
    }

    public static boolean hasParam(@Nullable String url, @Nullable String key) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(key)) {
            return false;
        }
        return getQueryParams(split(url)[1]).containsKey(key);
    }

    /**
     * 追加参数；url 中已有该参数时保持原样。value 原样拼接，需要时由调用方编码
     */
    public static String addParamsToUrl(@Nullable String url, @Nullable String key, @Nullable String value) {
        // Presence is decided by decoded name, so "a%62=1" already counts as key "ab" and leaves
        // the URL unchanged.
        if (url == null || TextUtils.isEmpty(key) || hasParam(url, key)) {
            return url;
        }
        return appendParam(url, key, value);
    }

    /**
     * 追加参数；url 中已有该参数时先移除，保证只剩新值
     */
    public static String addParamFromUrlForce(@Nullable String url, @Nullable String key, @Nullable String value) {
        if (url == null || TextUtils.isEmpty(key)) {
            return url;
        }
        // Removing first means the new pair always ends up last: "u?a=1&b=2" forced with a=3 gives
        // "u?b=2&a=3".
        return appendParam(removeParamFromUrl(url, key), key, value);
    }

    /**
     * 替换已有参数的值；url 中没有该参数时保持原样
     */
    public static String replaceParamFromUrl(@Nullable String url, @Nullable String key, @Nullable String value) {
        // The hasParam check guarantees a non-null query, so parts[1].split below cannot fail.
        if (url == null || TextUtils.isEmpty(key) || !hasParam(url, key)) {
            return url;
        }
        String[] parts = split(url);
        StringBuilder query = new StringBuilder();
        for (String pair : parts[1].split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq >= 0 ? pair.substring(0, eq) : pair);
            if (query.length() > 0) {
                query.append('&');
            }
            if (key.equals(name)) {
                // The raw key text is kept and only the value is swapped. Every pair with a
                // matching name is rewritten, so "a=1&a=2" becomes "a=v&a=v". A null value becomes
                // an empty one.
                query.append(eq >= 0 ? pair.substring(0, eq) : pair).append('=').append(value == null ? "" : value);
            } else {
                query.append(pair);
            }
        }
        return parts[0] + "?" + query + parts[2];
    }

    public static String removeParamFromUrl(@Nullable String url, @Nullable String key) {
        if (url == null || TextUtils.isEmpty(key)) {
            return url;
        }
        String[] parts = split(url);
        if (parts[1] == null) {
            return url;
        }
        StringBuilder query = new StringBuilder();
        for (String pair : parts[1].split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = decode(eq >= 0 ? pair.substring(0, eq) : pair);
            if (key.equals(name)) {
                continue;
            }
            if (query.length() > 0) {
                query.append('&');
            }
            query.append(pair);
        }
        // When every pair is removed the '?' is dropped too: removing a from "u?a=1#f" gives
        // "u#f". Empty pairs from "&&" are left out of the rebuilt query.
        return parts[0] + (query.length() > 0 ? "?" + query : "") + parts[2];
    }

    private static String appendParam(String url, String key, @Nullable String value) {
        String[] parts = split(url);
        String pair = key + "=" + (value == null ? "" : value);
        // A query that already ends with '&' gets no second one. A bare "u?" or "u" becomes
        // "u?k=v", with any fragment kept after it.
        String query = TextUtils.isEmpty(parts[1]) ? pair : parts[1] + (parts[1].endsWith("&") ? "" : "&") + pair;
        return parts[0] + "?" + query + parts[2];
    }
}
