package com.calteno.open.prefetcher.config;

import androidx.annotation.NonNull;

/**
 * 缓存配置监听器
 */
public interface CacheConfigFetcherListener {
    /**
     * 更新配置时回调
     */
    void onConfigUpdated(@NonNull HttpCacheConfigItem item);
}
