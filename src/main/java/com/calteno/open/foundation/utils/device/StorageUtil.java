/*
 * Picks app storage directories and measures partitions, preferring external storage when its
 * state is MEDIA_MOUNTED and otherwise the internal counterpart. Availability is checked afresh on
 * each call, so results can change as media is mounted or removed. The available getters delegate
 * to the external ones, and only getAvailableFilesDir(String) creates directories. Size queries go
 * through StatFs and report 0 when it fails.
 */
package com.calteno.open.foundation.utils.device;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import androidx.annotation.Nullable;

import com.calteno.open.foundation.utils.ui.ResHelper;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * @description 应用存储目录与空间查询。外部存储不可用时退回内部存储目录
 */
public class StorageUtil {

    private static final String TAG = "StorageUtil";

    private StorageUtil() {
    }

    private static Context context() {
        return ResHelper.getContext();
    }

    private static boolean externalAvailable() {
        try {
            // Any exception from the state query counts as unavailable.
            return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
        } catch (Throwable t) {
            return false;
        }
    }

    /**
     * 应用外部 files 目录，不可用时为内部 files 目录
     */
    public static File getApplicationExternalFilesDir() {
        Context context = context();
        File dir = externalAvailable() ? context.getExternalFilesDir(null) : null;
        // getExternalFilesDir can return null even when mounted, so the null check decides the
        // fallback to the internal files directory.
        return dir != null ? dir : context.getFilesDir();
    }

    /**
     * 外部 files 目录下的子目录路径（不负责创建）
     */
    public static String getApplicationExternalFilesDirPath(@Nullable String subDir) {
        File base = getApplicationExternalFilesDir();
        // Null or empty subDir gives the base itself; subDir logs under base /x/files gives
        // /x/files/logs.
        return subDir == null || subDir.isEmpty() ? base.getAbsolutePath() : new File(base, subDir).getAbsolutePath();
    }

    public static File getApplicationExternalCacheDir() {
        Context context = context();
        File dir = externalAvailable() ? context.getExternalCacheDir() : null;
        return dir != null ? dir : context.getCacheDir();
    }

    public static File getAvailableFilesDir() {
        return getApplicationExternalFilesDir();
    }

    /**
     * 可用 files 目录下的子目录，不存在时创建
     */
    public static File getAvailableFilesDir(@Nullable String subDir) {
        File dir = subDir == null || subDir.isEmpty() ? getAvailableFilesDir() : new File(getAvailableFilesDir(), subDir);
        // mkdirs runs only when the path is not already a directory; a failure is logged but the
        // File is still returned, so it may not exist.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Log.w(TAG, "mkdirs failed: " + dir);
        }
        return dir;
    }

    public static File getAvailableCacheDir() {
        return getApplicationExternalCacheDir();
    }

    /**
     * path 所在分区的可用字节数; a path that does not exist throws FileNotFoundException.
     */
    public static long getFileAvailableSize(@Nullable File path) throws FileNotFoundException {
        // A null path reports 0 while a missing one throws, so callers can tell the two apart.
        if (path == null) {
            return 0;
        }
        if (!path.exists()) {
            throw new FileNotFoundException(path.getAbsolutePath());
        }
        File target = path;
        try {
            StatFs stat = new StatFs(target.getAbsolutePath());
            // getAvailableBytes counts only space available to the app, excluding blocks reserved
            // for the system, so it can be below the partition's free space.
            return stat.getAvailableBytes();
        } catch (Throwable t) {
            Log.w(TAG, "statfs failed: " + t);
            return 0;
        }
    }

    public static long getSDCardAvailableSize() {
        try {
            // Chooses the shared external root or the data partition by the same mount test as the
            // directory getters, and maps a missing root to 0.
            return getFileAvailableSize(externalAvailable() ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory());
        } catch (FileNotFoundException e) {
            return 0;
        }
    }

    public static long getSDCardTotalSize() {
        File root = externalAvailable() ? Environment.getExternalStorageDirectory() : Environment.getDataDirectory();
        try {
            // Total capacity of the same root chosen as in getSDCardAvailableSize.
            return new StatFs(root.getAbsolutePath()).getTotalBytes();
        } catch (Throwable t) {
            Log.w(TAG, "statfs failed: " + t);
            return 0;
        }
    }
}
