/*
 * Starts delivering config to a CacheConfigFetcherListener.
 */
package com.calteno.open.prefetcher.config;

public interface ICacheConfigFetcher {
    /**
     * 初始化
     */
    void init(CacheConfigFetcherListener listener);
}
