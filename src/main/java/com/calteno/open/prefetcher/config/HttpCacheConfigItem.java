/*
 * Config model filled from JSON, each field bound to the key named in its JsonField annotation,
 * holding a global switch, a retry limit and the list of URLs to prefetch with their per-URL
 * settings.
 */
package com.calteno.open.prefetcher.config;

import com.alibaba.android.eason.JsonField;

import java.util.List;

public class HttpCacheConfigItem {
    /**
     * CacheConfigFetcher uses this namespace both for the first fetch and for change
     * notifications.
     */
    public static final String NAMESPACE = "st_web_prefetch";

    /**
     * The element type has to be given explicitly so the mapper can build Prefetch objects inside
     * the list.
     */
    @JsonField(name = "prefetch_list", genericType = HttpCacheConfigItem.Prefetch.class)
    public List<Prefetch> prefetchList;

    @JsonField(name = "enable")
    public int enable;

    @JsonField(name = "max_retry_count")
    public int maxRetryCount;

    public static class Prefetch {
        @JsonField(name = "url")
        public String url;

        @JsonField(name = "start_time")
        public long startTime;

        @JsonField(name = "end_time")
        public long endTime;

        @JsonField(name = "boot_refresh")
        public boolean bootRefresh;

        @JsonField(name = "cache_type")
        public int cacheType;
    }
}
