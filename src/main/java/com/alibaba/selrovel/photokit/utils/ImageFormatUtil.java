/*
 * Maps a path or URL to one of four extension constants by its ending, ignoring case.
 * getUrlExtension checks the raw string first and then the path of the parsed Uri. For
 * "a/b.JPEG?x=1" the first check misses, but the path "a/b.JPEG" yields ".jpg". Empty or
 * unrecognised input gives null.
 */
package com.alibaba.selrovel.photokit.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * 图片格式工具。
 *
 */
public class ImageFormatUtil {

    private static String normalizeExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        } else {
            String gPath = path.toLowerCase();
            if (gPath.endsWith(".png")) {
                return PNG;
            }
            // Both .jpg and .jpeg map to JPG, so callers see a single spelling.
            if (gPath.endsWith(".jpg") || gPath.endsWith(".jpeg")) {
                return JPG;
            }
            if (gPath.endsWith(".webp")) {
                return WEBP;
            }
            if (gPath.endsWith(".gif")) {
                return GIF;
            }
            return null;
        }
    }

    public static String getUrlExtension(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        } else {
            String result = normalizeExtension(url);
            if (!TextUtils.isEmpty(result)) {
                return result;
            }
            Uri newUri = null;
            try {
                newUri = Uri.parse(url);
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // The path drops the query and fragment that hid the extension in the raw string.
            if (newUri != null) {
                String path = newUri.getPath();
                return normalizeExtension(path);
            }
            return null;
        }
    }

    public static final String PNG = ".png";
    public static final String JPG = ".jpg";
    public static final String WEBP = ".webp";
    public static final String GIF = ".gif";
}
