package com.alipay.mediaflow.utils;

import android.app.Application;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * Model files (for example super-resolution models) kept under the app's files dir, named by
 * model id and checked against their MD5.
 */
public class FileDownloadUtils {
    private static final String TAG = "FileDownloadUtils";

    static File modelDir() {
        Application app = android.app.ActivityThread.currentApplication();
        if (app == null) {
            return null;
        }
        File dir = new File(app.getFilesDir(), "mediaflow_models");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Returns the path of the model file when it exists and its MD5 matches (an empty md5 skips the
     * check), else "".
     */
    public static String isFileExist(String modelId, String md5) {
        File dir = modelDir();
        if (dir == null || TextUtils.isEmpty(modelId)) {
            return "";
        }
        File file = new File(dir, modelId);
        if (!file.isFile()) {
            return "";
        }
        if (!TextUtils.isEmpty(md5) && !md5.equalsIgnoreCase(md5Of(file))) {
            LogProxy.w(TAG, "isFileExist, md5 mismatch, modelId=" + modelId);
            return "";
        }
        return file.getAbsolutePath();
    }

    /**
     * Asks for the model to be fetched. No model server is reachable from the app, so this only
     * logs; isFileExist keeps returning "" until the file is placed in the model folder.
     */
    public static void downloadFile(String modelId, String md5) {
        LogProxy.w(TAG, "downloadFile, no download source for modelId=" + modelId + ", md5=" + md5);
    }

    static String md5Of(File file) {
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                digest.update(buf, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
