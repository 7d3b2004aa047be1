/*
 * Keeps a process-wide, in-memory record of which mini app a web URL belongs to.
 * packageMicroAppInfo stores an entry under a key built from the URL's host and path, records the
 * OA tab flag under the full URL, and makes the entry the last one recorded. getTempMicroAppInfo
 * and isMicroApp resolve a URL from that cache first, then the JSAPI permission session, then the
 * last recorded entry. resetMicroAppInfo clears only that last fallback, and lastMicroAppInfo is a
 * plain field beside two concurrent maps.
 */
package com.alibaba.lightapp.runtime.cache;

import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.alibaba.lightapp.runtime.permission.JsapiPermissionManager;
import com.calteno.open.foundation.utils.lang.AssertUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 内存缓存-应用信息
 *
 */
public class RuntimeAppInfoCacheMananger {
    private static RuntimeAppInfoCacheMananger sInstance;

    /**
     * Keyed by host plus path, so URLs that differ only in scheme, query or fragment share one
     * entry, and a later packageMicroAppInfo for the same key replaces it.
     */
    private Map<String, MicroAppInfo> appInfoByKey = new ConcurrentHashMap<String, MicroAppInfo>();

    private MicroAppInfo lastMicroAppInfo;

    // key: url, value: isFromOATab
    private Map<String, Boolean> oaTabUrls = new ConcurrentHashMap<String, Boolean>();

    /**
     * appName and corpId are never assigned within this class, so entries built by
     * packageMicroAppInfo carry null for both.
     */
    public class MicroAppInfo {
        private String agentId;
        private String appId;
        private String appName;
        private String corpId;
        private String url;
        private boolean fromOATab;

        private MicroAppInfo() {
        }

        public String getAgentId() {
            return agentId;
        }

        public String getAppId() {
            return appId;
        }

        public String getAppName() {
            return appName;
        }

        public String getCorpId() {
            return corpId;
        }

        public String getUrl() {
            return url;
        }

        public boolean isFromOATab() {
            return fromOATab;
        }
    }

    /**
     * Returned to callers as a mutable snapshot that is filled fresh on each call and never
     * stored.
     */
    public class TempMicroAppInfo {
        public String url;
        public String appId;
        public String agentId;
        public String appName;
        public String corpId;
        public boolean isFromOATab;
    }

    private RuntimeAppInfoCacheMananger() {
    }

    public static RuntimeAppInfoCacheMananger getInstance() {
        synchronized (RuntimeAppInfoCacheMananger.class) {
            if (sInstance == null) {
                synchronized (RuntimeAppInfoCacheMananger.class) {
                    if (sInstance == null) {
                        sInstance = new RuntimeAppInfoCacheMananger();
                    }
                }
            }

            return sInstance;
        }
    }

    private MicroAppInfo getLastMicroAppInfo() {
        return lastMicroAppInfo;
    }

    private MicroAppInfo findMicroAppInfo(String url) {
        if (TextUtils.isEmpty(url) || appInfoByKey == null) {
            return null;
        }

        String key = buildCacheKey(url);
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        return appInfoByKey.get(key);
    }

    /**
     * Drops scheme, query and fragment; for example, host "h", path "/p" and query "x=1" give the
     * key "h/p".
     */
    private String buildCacheKey(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String path = uri.getPath();

        try {
            return DDStringBuilderProxy.getDDStringBuilder().append(host).append(path).toString();
        } catch (Throwable e) {
            // A builder failure is reported and yields null, which the callers treat as having no
            // key.
            AssertUtil.fail(e);
            return null;
        }
    }

    public TempMicroAppInfo getTempMicroAppInfo(final String url) {
        // isFromOATab is never filled in here, so it stays false; isUrlFromOATab is the source of
        // that flag.
        TempMicroAppInfo tempMicroAppInfo = new TempMicroAppInfo();
        tempMicroAppInfo.url = url;

        MicroAppInfo cachedMicroAppInfo = findMicroAppInfo(url);
        // A cached entry counts only if it has an appId, so an entry recorded with appId
        // Long.MAX_VALUE falls through to the session even when it has an agentId.
        if (cachedMicroAppInfo != null && !TextUtils.isEmpty(cachedMicroAppInfo.getAppId())) {
            tempMicroAppInfo.appId = cachedMicroAppInfo.getAppId();
            tempMicroAppInfo.agentId = cachedMicroAppInfo.getAgentId();
            tempMicroAppInfo.appName = cachedMicroAppInfo.getAppName();
            tempMicroAppInfo.corpId = cachedMicroAppInfo.getCorpId();
        } else {
            JsapiPermissionManager.Session session = JsapiPermissionManager.getInstance().getSessionInfo(url);
            if (session != null) {
                tempMicroAppInfo.appId = session.getAppId();
                tempMicroAppInfo.agentId = session.getAgentId();
                tempMicroAppInfo.appName = session.getAppName();
                tempMicroAppInfo.corpId = session.getCorpId();
            } else {
                // The last packaged entry is used whatever its URL, so a URL that misses both the
                // cache and the session takes the ids of the last recorded app until
                // resetMicroAppInfo runs.
                MicroAppInfo lastUrlInfo = getLastMicroAppInfo();
                if (lastUrlInfo != null) {
                    tempMicroAppInfo.appId = lastUrlInfo.getAppId();
                    tempMicroAppInfo.agentId = lastUrlInfo.getAgentId();
                    tempMicroAppInfo.appName = lastUrlInfo.getAppName();
                    tempMicroAppInfo.corpId = lastUrlInfo.getCorpId();
                }
            }
        }
        return tempMicroAppInfo;
    }

    public boolean isMicroApp(String url) {
        TempMicroAppInfo tempMicroAppInfo = getTempMicroAppInfo(url);
        if (tempMicroAppInfo != null) {
            // Through the last-entry fallback, this can return true for a URL that was never
            // packaged.
            return !TextUtils.isEmpty(tempMicroAppInfo.agentId) || !TextUtils.isEmpty(tempMicroAppInfo.appId);
        }

        return false;
    }

    public boolean isUrlFromOATab(final String url) {
        boolean isFromOATab = false;
        // The lookup uses the exact URL string rather than the host-path key, so the same page
        // with another query string gives false.
        if (!TextUtils.isEmpty(url) && oaTabUrls != null && oaTabUrls.get(url) != null) {
            isFromOATab = oaTabUrls.get(url).booleanValue();
        }
        return isFromOATab;
    }

    public void packageMicroAppInfo(String url, long appId, long agentId, boolean isFromOATab) {
        if(TextUtils.isEmpty(url)) {
            return;
        }

        MicroAppInfo microAppInfo = new MicroAppInfo();
        microAppInfo.url = url;
        microAppInfo.fromOATab = isFromOATab;
        // Long.MAX_VALUE for either id leaves that field null.
        if (appId != Long.MAX_VALUE) {
            microAppInfo.appId = String.valueOf(appId);
        }

        if (agentId != Long.MAX_VALUE) {
            microAppInfo.agentId = String.valueOf(agentId);
        }

        if (!TextUtils.isEmpty(url)) {
            oaTabUrls.put(url, isFromOATab);
        }

        String key = buildCacheKey(url);
        if (!TextUtils.isEmpty(key)) {
            appInfoByKey.put(key, microAppInfo);
        }

        // This entry becomes the fallback for every later lookup that misses both the cache and
        // the session.
        lastMicroAppInfo = microAppInfo;
    }

    public void resetMicroAppInfo() {
        lastMicroAppInfo = null;
    }
}
