/*
 * Estimates free storage and compares it against fixed thresholds for photo and video capture. On
 * API 19 and above it adds up the available bytes of every external files directory the app gets,
 * skipping null entries. Older versions read the primary external storage. Any exception yields 0,
 * so both checks then report not enough.
 */
package com.calteno.ocean_record.util;

import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.calteno.open.foundation.Foundation;

import java.io.File;

public class StorageUtil {

    public static long getAvailableStorageSize() {
        long size = 0;
        try {
            if (Build.VERSION.SDK_INT >= 19) {
                File[] dirs = Foundation.getApplication().getExternalFilesDirs(null);
                for (File dir : dirs) {
                    if (dir == null) continue;
                    StatFs statFs = new StatFs(dir.getPath());
                    size += statFs.getAvailableBytes();
                }
            } else {
                File sdcardDir = Environment.getExternalStorageDirectory();
                StatFs sf = new StatFs(sdcardDir.getPath());
                // The block count and block size are multiplied as longs, so large volumes do not
                // overflow int.
                long blockSize = sf.getBlockSize();
                long availCount = sf.getAvailableBlocks();
                size = availCount * blockSize;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return size;
    }

    /**
     * The thresholds are 50 MiB and 100 MiB. The comparisons are strict, so free space exactly
     * equal to a threshold counts as not enough.
     */
    private static long PHOTO_STORAGE_SIZE = 50 * 1024 * 1024;
    private static long VIDEO_STORAGE_SIZE = 100 * 1024 * 1024;

    /**
     * 判断拍照后,是否有空间存放导出的图片.
     */
    public static boolean isPhotoStorageEnough() {
        return getAvailableStorageSize() > PHOTO_STORAGE_SIZE;
    }

    public static boolean isVideoStorageEnough() {
        return getAvailableStorageSize() > VIDEO_STORAGE_SIZE;
    }

}
