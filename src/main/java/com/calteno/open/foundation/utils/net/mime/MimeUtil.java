/*
 * Finds the extension of a URL's last path segment and maps it to a MIME type. The lookup asks
 * Android's MimeTypeMap first, then a small built-in table of web types. The extension parsing is
 * static, while the type lookups run through the shared singleton.
 */
package com.calteno.open.foundation.utils.net.mime;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;

import java.util.Locale;

/**
 * 由地址推断扩展名与 MIME 类型
 */
public class MimeUtil {

    private static final MimeUtil INSTANCE = new MimeUtil();

    public static MimeUtil getInstance() {
        return INSTANCE;
    }

    private MimeUtil() {
    }

    /**
     * 路径最后一段的扩展名（小写，不含点），没有时返回空串
     */
    public static String getFileExtensionFromUrl(@Nullable String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String path = url;
        // Both the fragment and the query are cut before the last segment is taken: "x/a.JS?v=1#t"
        // gives "js".
        int cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        int slash = path.lastIndexOf('/');
        String name = slash >= 0 ? path.substring(slash + 1) : path;
        // Only the last segment is searched, so "v1.2/file" gives "". A trailing dot, as in "a.",
        // also gives "".
        int dot = name.lastIndexOf('.');
        return dot >= 0 && dot < name.length() - 1 ? name.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
    }

    @Nullable
    public String getMimeTypeFromExtension(@Nullable String extension) {
        if (TextUtils.isEmpty(extension)) {
            return null;
        }
        String ext = extension.toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        if (type != null) {
            return type;
        }
        // This table is consulted only when MimeTypeMap has no entry for the lowercased extension.
        switch (ext) {
            case "html":
            case "htm":
                return "text/html";
            case "js":
                return "application/javascript";
            case "css":
                return "text/css";
            case "json":
                return "application/json";
            case "webp":
                return "image/webp";
            default:
                return null;
        }
    }

    /**
     * 无法判断时返回 null
     */
    @Nullable
    public String getMimeTypeFromUrl(@Nullable String url) {
        // An empty extension makes getMimeTypeFromExtension return null, so URLs without one give
        // null.
        return getMimeTypeFromExtension(getFileExtensionFromUrl(url));
    }
}
