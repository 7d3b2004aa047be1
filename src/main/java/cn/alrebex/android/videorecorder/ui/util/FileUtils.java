package cn.alrebex.android.videorecorder.ui.util;

import android.text.TextUtils;

import java.io.File;

/**
 * File helpers of the recorder.
 */
public final class FileUtils {

    private FileUtils() {
    }

    /**
     * Makes sure the directory exists (creating it and its parents); returns whether it does.
     */
    public static boolean isDirExist(String dirPath) {
        if (TextUtils.isEmpty(dirPath)) {
            return false;
        }
        File dir = new File(dirPath);
        return dir.isDirectory() || dir.mkdirs();
    }
}
