/*
 * Chooses between the two PreloadInfoStorage kinds: a SQLite-backed one that persists records, or
 * one that stores nothing.
 */
package com.alibaba.android.uc.service.video.videocache.cache.sourcestorage;

import android.content.Context;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

public class PreloadInfoStorageFactory {
    private static transient IpChange $ipChange;

    /**
     * Each call builds a new DatabasePreloadInfoStorage over the same video_preload.db file;
     * context must be non-null.
     */
    public static PreloadInfoStorage newPreloadInfoStorage(Context context) {
        //+++if_debug+++
        IpChange $ipChange = PreloadInfoStorageFactory.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "98418")) {
            return (PreloadInfoStorage) $ipChange.ipc$dispatch("98418", new Object[]{
                    context
            });
        }
        //---if_debug---

        return new DatabasePreloadInfoStorage(context);
    }

    /**
     * Returns a new NoPreloadInfoStorage, for when records should not be kept.
     */
    public static PreloadInfoStorage newEmptyPreloadInfoStorage() {
        //+++if_debug+++
        IpChange $ipChange = PreloadInfoStorageFactory.$ipChange;
        if (AndroidInstantRuntime.support($ipChange, "98417")) {
            return (PreloadInfoStorage) $ipChange.ipc$dispatch("98417", new Object[0]);
        }
        //---if_debug---

        return new NoPreloadInfoStorage();
    }
}
