/*
 * Contract for storing PreloadInfo records by URL, with an upgrade flag and a release hook.
 */
package com.calteno.open.video.videocache.cache.sourcestorage;

import com.calteno.open.video.videocache.PreloadInfo;

public interface PreloadInfoStorage {

    void delete(String url);

    public void deleteAll();

    PreloadInfo get(String url);

    boolean isUpgrade();

    void put(String url, PreloadInfo preloadinfo);

    void release();
}
