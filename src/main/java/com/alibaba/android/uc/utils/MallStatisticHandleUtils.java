/*
 * Adds a statistics query parameter to mall URLs and stores the raw settings on feed articles.
 * processUrl either tags the URL directly or, for the in-app "page/link" wrapper, tags the URL
 * carried in its "url" query parameter and writes it back. A parameter is added only to http or
 * https URLs whose host is on the whitelist, which is read from the AguaEntry config or falls back
 * to a host list for the current environment. The force flag decides whether an existing value is
 * overwritten, and a configured maximum length can reject the result so the original URL is kept.
 */
package com.alibaba.android.uc.utils;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.uc.base.STEnvironment;
import com.alibaba.fastjson.JSON;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;
import com.calteno.open.feeds.model.api.bean.carddata.Article;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MallStatisticHandleUtils {
    private static transient IpChange $ipChange;
    /**
     * These host lists are the fallback whitelists chosen by environment in getDefaultWhiteList;
     * they are filled once in the static block.
     */
    private static List<String> devDailyHosts = new ArrayList();
    private static List<String> prePubHosts = new ArrayList();
    private static List<String> prodHosts = new ArrayList();

    static {
        prodHosts.add("mall.shop.example");
        devDailyHosts.add("mall-test.shop-test.example");
        devDailyHosts.add("mall-pre.shop-test.example");
        prePubHosts.add("mall-pre.shop-test.example");
    }

    /**
     * Stores customExtendJson and forceExtend under fixed keys in the article's local ext map. If
     * any of the three arguments is null the article is returned untouched.
     */
    public static Article processArticle(Article article, String customExtendJson, String forceExtend) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100209")) {
            return (Article) ipChange.ipc$dispatch("100209", new Object[]{article, customExtendJson, forceExtend});
        }
        if (!(article == null || customExtendJson == null || forceExtend == null)) {
            Map ext = article.getLocalExt();
            if (ext == null) {
                ext = new HashMap();
            } else {
                // The existing map is copied rather than edited in place, so the article ends up
                // holding a new map and the old one is not changed.
                ext = new HashMap(ext);
            }
            if (ext.containsKey("custom_extend_json")) {
                ext.remove("custom_extend_json");
            }
            ext.put("custom_extend_json", customExtendJson);
            if (ext.containsKey("force_extend")) {
                ext.remove("force_extend");
            }
            ext.put("force_extend", forceExtend);
            article.setLocalExt(ext);
        }
        return article;
    }

    public static void printLog(String msg) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100208")) {
            ipChange.ipc$dispatch("100208", new Object[]{msg});
            return;
        }
        Logger.d("MallStatisticHandleUtils", msg);
    }

    /**
     * Returns the URL unchanged when it or paramKey is empty; otherwise the result depends on
     * whether the URL is the link wrapper.
     */
    public static String processUrl(String url, String paramKey, String paramVal, String force) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100210")) {
            return (String) ipChange.ipc$dispatch("100210", new Object[]{url, paramKey, paramVal, force});
        } else if (StringUtil.isEmpty(url)) {
            return url;
        } else {
            if (StringUtil.isEmpty(paramKey)) {
                return url;
            }
            boolean isLink = false;
            Uri uri = Uri.parse(url);
            // The base URL is rebuilt without query or fragment so that only scheme, host, port
            // and path are compared.
            String schemeSlash = uri.getScheme() == null ? "" : uri.getScheme() + "://";
            String host = uri.getHost() == null ? "" : uri.getHost();
            int port = uri.getPort();
            String portInfo = "";
            // Uri.getPort returns -1 when no port is given, so the port part is left out unless
            // one is present.
            if (port > 0) {
                portInfo = ":" + uri.getPort();
            }
            String path = uri.getPath() == null ? "" : uri.getPath();
            String baseUrl = schemeSlash + host + portInfo + path;
            if ("exampleapp://appclient/page/link".equals(baseUrl)) {
                isLink = true;
            }
            if (!isLink) {
                return addStatisticParam(url, paramKey, paramVal, force);
            }
            Set<String> queryParams = uri.getQueryParameterNames();
            // A link wrapper without a "url" parameter has nothing to tag and is returned as is.
            if (!queryParams.contains("url")) {
                return url;
            }
            return setQueryParam(url, "url", addStatisticParam(URLUtil.getQueryParameter(url, "url"), paramKey, paramVal, force));
        }
    }

    /**
     * True only for an http or https URL whose host exactly matches a whitelist entry; an empty
     * whitelist accepts nothing.
     */
    private static boolean isWhiteListedHttpUrl(String url) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100207")) {
            return ((Boolean) ipChange.ipc$dispatch("100207", new Object[]{url})).booleanValue();
        } else if (StringUtil.isEmpty(url)) {
            return false;
        } else {
            String scheme = Uri.parse(url).getScheme();
            if (StringUtil.isEmpty(scheme)) {
                return false;
            }
            if (!scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")) {
                return false;
            }
            List<String> whiteList = getWhiteList();
            if (CollectionUtil.isEmpty(whiteList)) {
                return false;
            }
            String originHost = URLUtil.getHostFromUrl(url);
            // Hosts are compared with equals, so case and subdomains must match exactly.
            for (int index = 0; index < whiteList.size(); index++) {
                if (originHost.equals(whiteList.get(index))) {
                    return true;
                }
            }
            return false;
        }
    }

    private static String setQueryParam(String url, String paramName, String paramVal) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100211")) {
            return (String) ipChange.ipc$dispatch("100211", new Object[]{url, paramName, paramVal});
        } else if (StringUtil.isEmpty(url)) {
            return url;
        } else {
            if (StringUtil.isEmpty(paramName)) {
                return url;
            }
            Uri uri = Uri.parse(url);
            // A URL without a scheme is returned unchanged instead of being rebuilt.
            if (StringUtil.isEmpty(uri.getScheme())) {
                return url;
            }
            Set<String> parameterNames = uri.getQueryParameterNames();
            Uri.Builder urlBuilder = uri.buildUpon();
            urlBuilder.clearQuery();
            if (parameterNames != null) {
                for (String curKey : parameterNames) {
                    if (!(curKey == null || curKey.equals(paramName))) {
                        // getQueryParameter returns the first value only, so a key repeated in the
                        // query keeps one value after the rebuild.
                        urlBuilder.appendQueryParameter(curKey, uri.getQueryParameter(curKey));
                    }
                }
            }
            urlBuilder.appendQueryParameter(paramName, paramVal);
            return urlBuilder.toString();
        }
    }

    /**
     * Returns the candidate limit unless it is longer than the configured maximum, in which case
     * origin is returned. E.g. with a maximum of 20 a 25-character candidate gives origin back,
     * and a maximum of 0 accepts any length.
     */
    private static String limitParamValue(String origin, String limit) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100203")) {
            return (String) ipChange.ipc$dispatch("100203", new Object[]{origin, limit});
        } else if (StringUtil.isEmpty(limit)) {
            return limit;
        } else {
            int maxLength = getMaxUrlLength();
            boolean limitEnabled = true;
            if (maxLength <= 0) {
                limitEnabled = false;
            }
            if (!limitEnabled) {
                return limit;
            }
            if (limit.length() <= maxLength) {
                return limit;
            }
            return origin;
        }
    }

    /**
     * isOverWrite must be "0" or "1": "0" adds the parameter only when it is missing, "1" always
     * replaces it, and any other value leaves the URL unchanged.
     */
    private static String addStatisticParam(String url, String paramName, String paramValue, String isOverWrite) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100212")) {
            return (String) ipChange.ipc$dispatch("100212", new Object[]{url, paramName, paramValue, isOverWrite});
        } else if (StringUtil.isEmpty(url)) {
            return url;
        } else {
            if (!isWhiteListedHttpUrl(url)) {
                return url;
            }
            if (StringUtil.isEmpty(isOverWrite)) {
                return url;
            }
            if (!"0".equals(isOverWrite)) {
                if (!"1".equals(isOverWrite)) {
                    return url;
                }
            }
            if (StringUtil.isEmpty(paramName)) {
                return url;
            }
            Uri uri = Uri.parse(url);
            String scheme = uri.getScheme();
            if (StringUtil.isEmpty(scheme)) {
                return url;
            }
            if (!scheme.equalsIgnoreCase("http") && !scheme.equalsIgnoreCase("https")) {
                return url;
            }
            Set<String> parameterNames = uri.getQueryParameterNames();
            if ("0".equals(isOverWrite) && parameterNames.contains(paramName)) {
                return url;
            }
            // The original URL is passed in as the fallback, so an over-long tagged URL is dropped
            // in favor of the untagged one.
            return limitParamValue(url, setQueryParam(url, paramName, paramValue));
        }
    }

    /**
     * The config holds a JSON array of host strings; an empty value or a parse failure falls back
     * to the environment's default list.
     */
    private static List<String> getWhiteList() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100204")) {
            return (List) ipChange.ipc$dispatch("100204", new Object[0]);
        }
        String whiteListJson = AguaEntry.getInstance().getDictValue("mall_url_manual_handle_config", "white_list", "");
        if (TextUtils.isEmpty(whiteListJson)) {
            return getDefaultWhiteList();
        }
        try {
            return JSON.parseArray(whiteListJson, String.class);
        } catch (Throwable throwable) {
            return getDefaultWhiteList();
        }
    }

    /**
     * Dev-daily is checked before pre-pub, and production is used when neither applies.
     */
    private static List<String> getDefaultWhiteList() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100205")) {
            return (List) ipChange.ipc$dispatch("100205", new Object[0]);
        } else if (STEnvironment.isDevDaily()) {
            return devDailyHosts;
        } else {
            if (STEnvironment.isDevPrePub()) {
                return prePubHosts;
            }
            return prodHosts;
        }
    }

    /**
     * Negative configured values are clamped to 0, and 0 turns the length limit off in
     * limitParamValue.
     */
    private static int getMaxUrlLength() {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "100206")) {
            return ((Integer) ipChange.ipc$dispatch("100206", new Object[0])).intValue();
        }
        int maxLength = AguaEntry.getInstance().getDictValue("mall_url_manual_handle_config", "max_url_length", 0).intValue();
        if (maxLength < 0) {
            return 0;
        }
        return maxLength;
    }
}
