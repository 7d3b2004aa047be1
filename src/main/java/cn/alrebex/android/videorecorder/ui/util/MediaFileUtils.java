package cn.alrebex.android.videorecorder.ui.util;

import android.os.Environment;

/**
 * Storage checks for recording.
 */
public final class MediaFileUtils {

    private MediaFileUtils() {
    }

    /**
     * Whether shared storage is mounted and writable.
     */
    public static boolean checkSDCardAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }
}
