/*
 * Contract for storing, fetching and deleting per-URL preload records, and for releasing the
 * backing store.
 */
package com.alibaba.android.uc.service.video.videocache.cache.sourcestorage;

import com.alibaba.android.uc.service.video.videocache.PreloadInfo;

public interface PreloadInfoStorage {
    void put(String url, PreloadInfo sourceInfo);
    PreloadInfo get(String url);
    void delete(String url);
    void release();
}
