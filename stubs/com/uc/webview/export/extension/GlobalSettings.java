/*
 * Stand-in for com.uc.webview.export.extension.GlobalSettings (UC web engine SDK, the maker's; not fetched).
 * Host stand-in: global switches of the UC core, kept in memory.
 */
package com.uc.webview.export.extension;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GlobalSettings {
    private static final Map<String, Object> sValues = new ConcurrentHashMap<>();

    public static void set(String key, boolean value) {
        sValues.put(key, value);
    }

    public static void set(String key, int value) {
        sValues.put(key, value);
    }

    public static void set(String key, String value) {
        sValues.put(key, value == null ? "" : value);
    }

    public static boolean getBoolValue(String key) {
        Object v = sValues.get(key);
        return v instanceof Boolean && (Boolean) v;
    }
}
