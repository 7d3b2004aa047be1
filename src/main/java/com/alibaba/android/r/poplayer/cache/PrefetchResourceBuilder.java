/*
 * Builds one HttpCacheConfigItem.Prefetch entry, starting from cache type 1 with boot refresh off;
 * url, start time and end time are written only by their setters.
 */
package com.alibaba.android.r.poplayer.cache;

import com.calteno.open.prefetcher.config.HttpCacheConfigItem;

public class PrefetchResourceBuilder {

    private final HttpCacheConfigItem.Prefetch prefetch = new HttpCacheConfigItem.Prefetch();

    public PrefetchResourceBuilder() {
        prefetch.cacheType = 1;
        prefetch.bootRefresh = false;
    }

    /**
     * Hands out the single wrapped entry, not a copy, so reusing this builder for a second entry
     * would also change the first.
     */
    public HttpCacheConfigItem.Prefetch build() {
        return prefetch;
    }

    public PrefetchResourceBuilder setBootRefresh(boolean bootRefresh) {
        prefetch.bootRefresh = bootRefresh;
        return this;
    }

    public PrefetchResourceBuilder setCacheType(int cacheType) {
        prefetch.cacheType = cacheType;
        return this;
    }

    public PrefetchResourceBuilder setEndTime(long endTime) {
        prefetch.endTime = endTime;
        return this;
    }

    public PrefetchResourceBuilder setStartTime(long startTime) {
        prefetch.startTime = startTime;
        return this;
    }

    public PrefetchResourceBuilder setUrl(String url) {
        prefetch.url = url;
        return this;
    }
}
