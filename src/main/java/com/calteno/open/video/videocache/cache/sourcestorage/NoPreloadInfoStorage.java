/*
 * Storage that keeps nothing: writes and deletes are ignored, get always returns null and
 * isUpgrade always returns false, so callers run with no persisted preload info.
 */
package com.calteno.open.video.videocache.cache.sourcestorage;

import com.calteno.open.video.videocache.PreloadInfo;

public class NoPreloadInfoStorage implements PreloadInfoStorage {
    @Override
    public void delete(String filaeName) {

    }

    @Override
    public void deleteAll() {

    }

    @Override
    public PreloadInfo get(String url) {
        return null;
    }

    @Override
    public boolean isUpgrade() {
        return false;
    }

    @Override
    public void put(String url, PreloadInfo preloadinfo) {

    }

    @Override
    public void release() {

    }
}
