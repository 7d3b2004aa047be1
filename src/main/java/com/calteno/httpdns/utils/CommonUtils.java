/*
 * Converts objects to and from JSON through one shared Gson instance.
 */
package com.calteno.httpdns.utils;

import com.google.gson.Gson;

/**
 * JSON copy helpers of the DNS module.
 */
public final class CommonUtils {

    private static final Gson GSON = new Gson();

    private CommonUtils() {
    }

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }

    public static <T> T parse(String json, Class<T> clazz) {
        // A null string returns null without being passed to Gson.
        if (json == null) {
            return null;
        }
        return GSON.fromJson(json, clazz);
    }
}
