package com.alibaba.android.dingtalk.diagnosis.utils;

import android.text.TextUtils;

import java.io.File;

/**
 * File helpers of Diagnosis.
 */
final class GeneralFileUtils {

    private GeneralFileUtils() {
    }

    /**
     * Creates the folders above the given file path; true when they exist afterwards.
     */
    static boolean makeDirs(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return false;
        }
        File folder = new File(filePath).getParentFile();
        if (folder == null) {
            return true;
        }
        return folder.exists() && folder.isDirectory() || folder.mkdirs();
    }
}
