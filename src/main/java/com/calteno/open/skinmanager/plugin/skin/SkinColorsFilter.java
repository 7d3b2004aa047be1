/*
 * Holds one process-wide map from color key to color value behind a lazily created singleton;
 * callers register colors, and lookups return an empty string instead of null when the key is
 * blank or absent.
 */
package com.calteno.open.skinmanager.plugin.skin;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class SkinColorsFilter {

    public static SkinColorsFilter instance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Static, so it is shared by every instance; a put with an existing key replaces the old
     * value.
     */
    private final static Map<String, String> filterColors = new HashMap<>(2);

    /**
     * Entries with a blank key or value are dropped without notice.
     */
    public void addFilterColor(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            filterColors.put(key, value);
        }
    }

    /**
     * Unlike addFilterColor, entries are copied as given, with no check for blank keys or values.
     */
    public void addFilterColors(Map<String, String> colors) {
        if (colors == null || colors.size() == 0) {
            return;
        }
        filterColors.putAll(colors);
    }

    public String getFilterColor(String key) {
        if (!TextUtils.isEmpty(key) && filterColors.containsKey(key)) {
            return filterColors.get(key);
        }
        return "";
    }

    public void removeFilterColor(String key) {
        if (!TextUtils.isEmpty(key) && filterColors.containsKey(key)) {
            filterColors.remove(key);
        }
    }

    private SkinColorsFilter() {
    }

    private final static class SingletonHolder {
        static final SkinColorsFilter INSTANCE = new SkinColorsFilter();
    }

}
