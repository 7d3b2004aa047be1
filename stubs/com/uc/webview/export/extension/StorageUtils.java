/*
 * Stand-in for com.uc.webview.export.extension.StorageUtils (UC web engine SDK, the maker's; not fetched).
 * Host stand-in: cache and storage housekeeping of the web core, done on the system WebView where it can be (web storage); the HTTP cache and DNS cache belong to the UC core, so their callbacks report nothing done.
 */
package com.uc.webview.export.extension;

import android.webkit.ValueCallback;

public class StorageUtils {
    private static long sHttpCacheMaxSize;

    public static void clearDnsCache(String host) {
    }

    public static void updateDnsCache(String[] hosts) {
    }

    public static void setHttpCacheMaxSize(long size, ValueCallback<Boolean> callback) {
        sHttpCacheMaxSize = size;
        if (callback != null) {
            callback.onReceiveValue(Boolean.TRUE);
        }
    }

    public static void computeHttpCacheSize(ValueCallback<Long> callback) {
        if (callback != null) {
            callback.onReceiveValue(0L);
        }
    }

    public static void removeResourcesFromHttpCache(String[] urls, Runnable done) {
        if (done != null) {
            done.run();
        }
    }

    public static void deleteWebStorageData(String site, Runnable done) {
        if (site != null) {
            android.webkit.WebStorage.getInstance().deleteOrigin(site);
        }
        if (done != null) {
            done.run();
        }
    }
}
