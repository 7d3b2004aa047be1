/*
 * Builds the paths of a "MobileProduce" work area and its subfolders, each ending with a
 * separator. The storage root and the work folder are resolved once, cached in static fields and
 * reused by every later call, whatever Context is passed then. Each public getter appends its own
 * subfolder name to the work folder and passes the result to FileUtils.mkDirs before returning it.
 */
package com.calteno.ocean_record.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.calteno.open.foundation.utils.io.FileUtils;

import java.io.File;

public class PathUtil {

    /**
     * Both caches start empty and are only assigned while empty, so storage state is never checked
     * again after the first resolution.
     */
    private static String storageRootDir;
    private static String mobileProduceDir;

    private static void ensureWorkDir(Context context) {
        if (TextUtils.isEmpty(mobileProduceDir)) {
            String rootDir = resolveStorageRoot(context);
            // e.g. a root "R" gives "R/MobileProduce/" where the separator is "/".
            mobileProduceDir = rootDir + File.separator + "MobileProduce" + File.separator;
            FileUtils.mkDirs(mobileProduceDir);
        }
    }

    private static String resolveStorageRoot(Context context) {
        if (TextUtils.isEmpty(storageRootDir)) {
            try {
                // External storage is used only when mounted; then the root is the parent of the
                // app's external cache folder. A missing folder or parent, an unmounted state or
                // any exception falls back to internal files storage.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    File ext = context.getExternalCacheDir();
                    if (ext != null && ext.getParentFile() != null) {
                        storageRootDir = ext.getParentFile().getAbsolutePath();
                    } else {
                        storageRootDir = context.getFilesDir().getAbsolutePath();
                    }
                } else {
                    storageRootDir = context.getFilesDir().getAbsolutePath();
                }
            } catch (Exception e) {
                storageRootDir = context.getFilesDir().getAbsolutePath();
            }
        }
        return storageRootDir;
    }

    public static String getCropCacheVideoPath(Context context) {
        resolveStorageRoot(context);
        ensureWorkDir(context);
        // e.g. work folder "R/MobileProduce/" gives "R/MobileProduce/CropCache/". The other
        // getters differ only in the subfolder name, with mixed casing such as "musicCache" next
        // to "Music", which matters on case-sensitive storage.
        String path = mobileProduceDir + "CropCache" + File.separator;
        FileUtils.mkDirs(path);
        return path;
    }

    public static String getCropVideoPath(Context context) {
        resolveStorageRoot(context);
        ensureWorkDir(context);
        String path = mobileProduceDir + "Crop" + File.separator;
        FileUtils.mkDirs(path);
        return path;
    }

    public static String getFilterPath(Context context) {
        resolveStorageRoot(context);
        ensureWorkDir(context);
        String path = mobileProduceDir + "Filter" + File.separator;
        FileUtils.mkDirs(path);
        return path;
    }

    public static String getMusicCachePath(Context context) {
        resolveStorageRoot(context);
        ensureWorkDir(context);
        String path = mobileProduceDir + "musicCache" + File.separator;
        FileUtils.mkDirs(path);
        return path;
    }

    public static String getMusicPath(Context context) {
        resolveStorageRoot(context);
        ensureWorkDir(context);
        String path = mobileProduceDir + "Music" + File.separator;
        FileUtils.mkDirs(path);
        return path;
    }

    public static String getRecordVideoPath(Context context) {
        resolveStorageRoot(context);
        ensureWorkDir(context);
        String path = mobileProduceDir + "Record" + File.separator;
        FileUtils.mkDirs(path);
        return path;
    }

    public static String getVideoCachePath(Context context) {
        resolveStorageRoot(context);
        ensureWorkDir(context);
        String path = mobileProduceDir + "cache" + File.separator;
        FileUtils.mkDirs(path);
        return path;
    }

    public static String getVideoEditPath(Context context) {
        resolveStorageRoot(context);
        ensureWorkDir(context);
        String path = mobileProduceDir + "edit" + File.separator;
        FileUtils.mkDirs(path);
        return path;
    }

    public static String getVideoMergePath(Context context) {
        resolveStorageRoot(context);
        ensureWorkDir(context);
        String path = mobileProduceDir + "merge" + File.separator;
        FileUtils.mkDirs(path);
        return path;
    }
}
