/*
 * Holds prefetched NSR pieces in memory, keyed by article page URL, and splices them into one HTML
 * string when that page is opened. setPreMainDocCache stores the page HTML, and setPreDataCache
 * stores the data script URL and content and starts the expiry clock; both fill the same MemCache
 * entry, so they can run in either order. buildNsrCache strips the configured query keys, then
 * removes the entry and builds it, so an entry is handed out at most once. clean empties the whole
 * map.
 */
package com.alibaba.android.uc.business.feeds.prefetch.nsr;

import android.net.Uri;
import android.text.TextUtils;

import com.selrovel.protocol.android.LWP;
import com.calteno.open.foundation.utils.lang.AssertUtil;
import com.calteno.open.foundation.utils.net.URLUtil;
import com.calteno.open.rlog.RLog;

import java.util.concurrent.ConcurrentHashMap;

public class NSRCache {
    /**
     * Markers in the cached HTML that build() replaces with the data script content and the data
     * script URL.
     */
    public static String PRE_DATA_TAG = "<!--ArticlePreData-->";
    public static String PRE_DATA_URL_TAG = "<!--ArticlePreDataURL-->";

    public static class MemCache {
        /**
         * Seconds: markExpire multiplies it by 1000 and adds it to the server time, so a value of
         * 10 expires the entry 10000 later.
         */
        public int maxAge = 0;
        //过期时间
        public long expireTime = 0;
        public String htmlPath;
        public String htmlContent;
        public String dataPath;
        private String dataJsContent;

        public MemCache(int _maxAge, String _path) {
            maxAge = _maxAge;
            htmlPath = _path;
        }

        /**
         * All four parts are needed. An entry that got only its HTML, or only its data, yields "",
         * which buildNsrContent treats as having no cache.
         */
        public String build() {
            if (TextUtils.isEmpty(htmlPath) || TextUtils.isEmpty(dataPath) || TextUtils.isEmpty(htmlContent) || TextUtils.isEmpty(dataJsContent)) {
                AssertUtil.fail("nsr content is null");
                return "";
            }
            NsrConfig.Config config = NsrConfig.nsrConfig();
            // With the defaults, the script content is URI-encoded and the script URL is inserted
            // as is. String.replace substitutes every occurrence of each tag.
            String dataJSContent = config.encode_data_js_content ? Uri.encode(dataJsContent) : dataJsContent;
            String dataJSURL = config.encode_data_js_url ? Uri.encode(dataPath) : dataPath;
            return htmlContent.replace(PRE_DATA_TAG, dataJSContent).replace(PRE_DATA_URL_TAG, dataJSURL);
        }

        public void markExpire() {
            expireTime = LWP.currentServerTime() + maxAge * 1000L;
        }
    }

    public static ConcurrentHashMap<String, MemCache> memCache = new ConcurrentHashMap<>();

    public static void setPreMainDocCache(String indexPageUrl, String htmlContent) {
        if (!TextUtils.isEmpty(indexPageUrl) && !TextUtils.isEmpty(htmlContent)) {
            NsrConfig.Config config = NsrConfig.nsrConfig();
            MemCache cache = memCache.get(indexPageUrl);
            if (cache == null) {
                cache = new MemCache(config.mem_max_age, indexPageUrl);
                memCache.put(indexPageUrl, cache);
            }
            cache.htmlPath = indexPageUrl;
            cache.htmlContent = htmlContent;
            //预加载cache 不标注失效时间
        }
    }

    public static void setPreDataCache(String indexPageUrl, String url, String jsContent) {
        if (TextUtils.isEmpty(indexPageUrl) || TextUtils.isEmpty(url) || TextUtils.isEmpty(jsContent)) {
            //empty
        } else {
            NsrConfig.Config config = NsrConfig.nsrConfig();
            MemCache cache = memCache.get(indexPageUrl);
            if (cache == null) {
                cache = new MemCache(config.mem_max_age, indexPageUrl);
                memCache.put(indexPageUrl, cache);
            }
            cache.htmlPath = indexPageUrl;
            cache.dataPath = url;
            cache.dataJsContent = jsContent;
            // Only this data step sets an expiry. An entry filled only by setPreMainDocCache keeps
            // expireTime 0.
            cache.markExpire();
        }
    }

    public static String buildNsrCache(String indexUrl) {
        if (TextUtils.isEmpty(indexUrl)) {
            return "";
        }

        // Query keys listed in ignore_page_query_keys are removed before the lookup, so a URL
        // opened with extra keys of that kind still finds the entry.
        for (String query : NsrConfig.nsrConfig().ignore_page_query_keys) {
            indexUrl = URLUtil.removeParamFromUrl(indexUrl, query);
        }

        MemCache cache = memCache.get(indexUrl);
        if (cache != null) {
            // An entry with expireTime 0 is always expired here. Either way an expired entry is
            // removed and null is returned, which callers check with TextUtils.isEmpty.
            if (LWP.currentServerTime() >= cache.expireTime) {
                memCache.remove(indexUrl);
                RLog.w("prefetch", "nsr", "$indexPageUrl is expired");
                return null;
            }
            // Removing before building means a second open of the same page misses the cache until
            // a new prefetch fills it.
            memCache.remove(indexUrl);
            return cache.build();
        }
        return null;
    }

    public static void clean() {
        memCache.clear();
    }
}
