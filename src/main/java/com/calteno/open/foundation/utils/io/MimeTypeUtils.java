/*
 * Maps a file's extension to a MIME type through Android's MimeTypeMap, then falls back to
 * URLConnection's name-based guess and finally to application/octet-stream, so the result is never
 * null.
 */
package com.calteno.open.foundation.utils.io;

import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;

import java.io.File;
import java.net.URLConnection;
import java.util.Locale;

/**
 * 按文件扩展名判断 MIME 类型，无法判断时为 application/octet-stream
 */
public class MimeTypeUtils {

    public static final String DEFAULT_MIME_TYPE = "application/octet-stream";

    private MimeTypeUtils() {
    }

    public static String getMimeType(@Nullable File file) {
        if (file == null) {
            return DEFAULT_MIME_TYPE;
        }
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        String type = null;
        // A dot is required that is not the last character. "a." skips the map, ".bashrc" looks up
        // "bashrc", and "PHOTO.JPG" looks up "jpg" after lowercasing with the root locale.
        if (dot >= 0 && dot < name.length() - 1) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        }
        if (type == null) {
            type = URLConnection.guessContentTypeFromName(name);
        }
        return type == null ? DEFAULT_MIME_TYPE : type;
    }
}
