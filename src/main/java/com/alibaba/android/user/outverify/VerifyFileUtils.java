/*
 * Provides file helpers for the verify flow. Paths are built under a verify subfolder of the app
 * cache directory and made unique with a numbered suffix. Paths are checked or deleted only when
 * they name a regular file.
 */
package com.alibaba.android.user.outverify;

import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.selrovel.photokit.utils.FileUtil;

import java.io.File;

public class VerifyFileUtils {

    public final static String JPEG_EXTENSION = ".jpg";

    /**
     * Directories and empty paths are skipped, and the result of delete is ignored.
     */
    public static void deleteFile(String filePath) {
        if (isFileExists(filePath)) {
            try {
                new File(filePath).delete();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Joins the directory, separator, name and extension without checks, e.g. name a with ext .jpg
     * gives a.jpg inside the verify folder.
     */
    public static String generateFilePath(String file, String ext) {
        String fullPath = StringUtils.getAppendString(getVerifyCacheDir().getAbsolutePath(),
                File.separator,
                file,
                ext);
        return fullPath;
    }

    /**
     * 生成不存在的文件路径
     */
    public static String generateNotExistFilePath(String file, String ext) {
        // Tries name, then name(1), name(2) and so on, with the suffix placed before ext, e.g. a
        // taken x.jpg gives x(1).jpg. The path is known to be free only at the moment of the
        // check.
        int index = 1;
        String dstPath = generateFilePath(file, ext);
        while (new File(dstPath).exists()) {
            dstPath = generateFilePath(StringUtils.getAppendString(file, "(", String.valueOf(index), ")"), ext);
            index ++;
        }
        return dstPath;
    }

    /**
     * Creates the cache and verify folders on demand. If verify cannot be created, files go
     * straight into the cache directory.
     */
    public static File getVerifyCacheDir() {
        File cacheDir = FileUtil.getCacheDir(DingtalkBase.getInstance().getApplication().getApplicationContext());
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        File file = new File(cacheDir, "verify");
        if (!file.exists()) {
            boolean success = file.mkdirs();
            if (!success) {
                return cacheDir;
            }
        }
        return file;
    }

    /**
     * Returns false for null or empty input, a missing path or a directory, so callers can pass a
     * failed step's null result directly.
     */
    public static boolean isFileExists(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File pictureFile = new File(filePath);
        if (!pictureFile.exists()) {
            return false;
        }
        return pictureFile.isFile();
    }
}
