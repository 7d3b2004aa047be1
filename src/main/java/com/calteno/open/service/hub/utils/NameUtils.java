/*
 * Converts between dotted service names and slash paths. toPath turns "a.b" into "/a/b", adding
 * one leading slash, and toService reverses it, dropping one leading dot. Null or empty input is
 * returned as is.
 */
package com.calteno.open.service.hub.utils;

import android.text.TextUtils;

public class NameUtils {

    public static String toPath(String service) {
        if (TextUtils.isEmpty(service)) {
            return service;
        }
        String result = service.replace(".", "/");
        if (!result.startsWith("/")) {
            result = "/" + result;
        }
        return result;
    }

    public static String toService(String path) {
        if (TextUtils.isEmpty(path)) {
            return path;
        }
        String result = path.replace("/", ".");
        if (result.startsWith(".")) {
            result = result.substring(1);
        }
        return result;
    }
}
