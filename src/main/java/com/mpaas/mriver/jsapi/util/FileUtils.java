package com.mpaas.mriver.jsapi.util;

import android.text.TextUtils;

import com.alibaba.ariver.kernel.common.utils.RVLogger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

/**
 * File helpers of the container's JS APIs.
 */
public class FileUtils {

    private static final String TAG = "jsapi:FileUtils";

    /**
     * A path on the device itself ("/..." or "file://..."), as opposed to an id the container gave
     * the page.
     */
    public static boolean isLocalPath(String path) {
        return !TextUtils.isEmpty(path) && (path.startsWith("/") || path.startsWith("file://"));
    }

    /**
     * True when the path names an existing file (not a folder).
     */
    public static boolean checkFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists() && file.isFile();
    }

    public static byte[] fileToByte(File file) {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } catch (Throwable e) {
            RVLogger.e(TAG, e);
            return null;
        }
    }
}
