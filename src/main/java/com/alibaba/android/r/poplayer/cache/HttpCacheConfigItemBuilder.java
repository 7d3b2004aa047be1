/*
 * Builds one HttpCacheConfigItem through chained setters, starting from enable 1 and a retry limit
 * of MAX_RETYR_COUNT (2); the prefetch list takes Prefetch entries such as those
 * PrefetchResourceBuilder produces.
 */
package com.alibaba.android.r.poplayer.cache;

import com.calteno.open.prefetcher.config.HttpCacheConfigItem;

import java.util.List;

public class HttpCacheConfigItemBuilder {

    public static final int MAX_RETYR_COUNT = 2;

    public static final int PREFETCH_CLOSE = 0;

    public static final int PREFETCH_WIFI = 1;

    public static final int PREFETCH_ALL = 2;

    private final HttpCacheConfigItem config = new HttpCacheConfigItem();

    public HttpCacheConfigItemBuilder() {
        config.enable = 1;
        config.maxRetryCount = MAX_RETYR_COUNT;
    }

    /**
     * Returns the same instance on every call, so setters used after build still change the object
     * already handed out.
     */
    public HttpCacheConfigItem build() {
        return config;
    }

    public HttpCacheConfigItemBuilder setEnable(int enable) {
        config.enable = enable;
        return this;
    }

    public HttpCacheConfigItemBuilder setMaxRetryCount(int maxRetryCount) {
        config.maxRetryCount = maxRetryCount;
        return this;
    }

    public HttpCacheConfigItemBuilder setPrefetchList(List<HttpCacheConfigItem.Prefetch> prefetchList) {
        config.prefetchList = prefetchList;
        return this;
    }
}
