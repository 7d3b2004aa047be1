/*
 * Picks a PreloadInfoStorage: the SQLite-backed one for a Context, or the no-op one when nothing
 * should persist.
 */
package com.calteno.open.video.videocache.cache.sourcestorage;

import android.content.Context;

public class PreloadInfoStorageFactory {
    public static PreloadInfoStorage newEmptyPreloadInfoStorage() {
        return new NoPreloadInfoStorage();
    }

    public static PreloadInfoStorage newPreloadInfoStorage(Context context) {
        return new DatabasePreloadInfoStorage(context);
    }

}
