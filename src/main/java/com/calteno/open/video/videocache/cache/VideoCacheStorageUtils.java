/*
 * Finds the application's cache directory on Android and creates a video-cache subdirectory inside
 * it for cached video files.
 */
package com.calteno.open.video.videocache.cache;

import android.content.Context;

import com.calteno.open.video.videocache.utils.Logger;

import java.io.File;

public final class VideoCacheStorageUtils {
    /**
     * Returns the external cache directory when preferExternal is set, otherwise the internal one;
     * Context.getExternalCacheDir can return null when shared storage is unavailable.
     */
    private static File getCacheDirectory(final Context context, boolean preferExternal) {
        File appCacheDir = null;
        if (preferExternal) {
            appCacheDir = context.getExternalCacheDir();

        } else {
            appCacheDir = context.getCacheDir();
        }
        String DEBUG_LOG_TAG = "VideoCacheStorageUtils";
        Logger.d(DEBUG_LOG_TAG, "getCacheDirectory---cacheDir=" + (appCacheDir == null ? "null" : appCacheDir.getAbsolutePath()));
        return appCacheDir;
    }

    /**
     * Returns the "video-cache" directory inside the application cache directory, or null if there is none.
     */
    public static File getIndividualCacheDirectory(final Context context, boolean preferExternal) {
        final File appCacheDir = getCacheDirectory(context, preferExternal);
        if (appCacheDir == null) {
            return null;
        }
        // Failing to create either directory is only logged, so the returned File may point at a
        // directory that does not exist.
        if (!appCacheDir.exists() && !appCacheDir.mkdirs()) {
            Logger.e("VideoCacheStorageUtils", "create work directory: " + appCacheDir.getAbsolutePath() + " failed!");
        }

        // File resolves the leading slash relative to appCacheDir, giving appCacheDir/video-cache.
        final File individualCacheDir = new File(appCacheDir, "/video-cache");
        if (!individualCacheDir.exists() && !individualCacheDir.mkdirs()) {
            Logger.e("VideoCacheStorageUtils", "create app directory: " + individualCacheDir.getAbsolutePath() + " failed!");
        }
        return individualCacheDir;
    }
}
