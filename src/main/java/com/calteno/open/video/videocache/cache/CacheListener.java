/*
 * Callback reporting a cached file, its URL and a progress percentage.
 */
package com.calteno.open.video.videocache.cache;

import java.io.File;

public interface CacheListener {
    void onCacheAvailable(File file, String url, int percent);
}
