package com.alibaba.android.uc.service.video.videocache.cache;

import java.io.File;

/**
 * Listener for caching progress and availability of cache.
 */
public interface CacheListener {
    /**
     * Notifies about progress of caching.
     * @param file              the cache file
     * @param url               the url of the progress
     * @param percentsAvailable proportion of cached data to whole file.
     */
    void onCacheAvailable(File file, String url, int percentsAvailable);
}
