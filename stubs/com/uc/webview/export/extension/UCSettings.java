/*
 * Stand-in for com.uc.webview.export.extension.UCSettings (UC web engine SDK, the maker's; not fetched).
 * Host stand-in: global settings of the UC core, kept in memory for anyone who reads them back.
 */
package com.uc.webview.export.extension;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class UCSettings {
    private static final Map<String, Object> sValues = new ConcurrentHashMap<>();

    public static void setGlobalBoolValue(String key, boolean value) {
        sValues.put(key, value);
    }

    public static void setGlobalIntValue(String key, int value) {
        sValues.put(key, value);
    }

    public static void setGlobalStringValue(String key, String value) {
        sValues.put(key, value == null ? "" : value);
    }

    public static boolean getGlobalBoolValue(String key) {
        Object v = sValues.get(key);
        return v instanceof Boolean && (Boolean) v;
    }

    public static int getGlobalIntValue(String key) {
        Object v = sValues.get(key);
        return v instanceof Integer ? (Integer) v : 0;
    }

    public static String getGlobalStringValue(String key) {
        Object v = sValues.get(key);
        return v instanceof String ? (String) v : null;
    }

    public static void updateBussinessInfo(int type, int mode, String key, Object value) {
        sValues.put("bussiness:" + key, value == null ? "" : value);
    }
}
