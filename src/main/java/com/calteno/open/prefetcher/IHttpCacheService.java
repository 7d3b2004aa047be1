/*
 * Contract for a service that answers a WebView's resource requests from an H5 cache: it is
 * initialised with a CacheConfig, asked per URL for the cache type and for a response, and told
 * about config updates, blank pages and destroyed WebViews, and it can clear its cache.
 */
package com.calteno.open.prefetcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calteno.open.prefetcher.config.HttpCacheConfigItem;
import com.uc.webview.export.WebResourceResponse;
import com.uc.webview.export.WebView;

/**
 * H5块数据
 */
public interface IHttpCacheService {
    /**
     * 初始化
     */
    void init(@NonNull CacheConfig cacheConfig);

    /**
     * 查询url使用的Http缓存类型
     */
    CacheType queryCacheType(String url);

    @Nullable
    WebResourceResponse shouldInterceptRequest(WebView webView, String url);

    void onWebViewDestroyed(WebView webView, String url);

    void updateCacheConfig(HttpCacheConfigItem configItem);

    /**
     * 空白页时触发
     */
    void onBlankPage();

    void clearCache();
}
