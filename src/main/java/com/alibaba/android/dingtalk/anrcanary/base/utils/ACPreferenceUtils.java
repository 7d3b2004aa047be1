/*
 * Each helper first opens a private SharedPreferences file by name and then checks the key. A null
 * file name, a null key or no context gives the default, false, or no write, so no call here
 * throws on null input.
 */
package com.alibaba.android.dingtalk.anrcanary.base.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences helpers on the application context ACUtils was initialised with. Without a
 * context every read answers the default and every write is dropped.
 */
public final class ACPreferenceUtils {

    private ACPreferenceUtils() {
    }

    private static SharedPreferences getPreferences(String prefName) {
        Context context = ACUtils.getApplicationContext();
        if (context == null || prefName == null) {
            return null;
        }
        return context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    public static boolean contains(String prefName, String key) {
        SharedPreferences sp = getPreferences(prefName);
        // A null key answers false without reaching SharedPreferences.
        return sp != null && key != null && sp.contains(key);
    }

    public static boolean getBoolean(String prefName, String key, boolean defaultValue) {
        SharedPreferences sp = getPreferences(prefName);
        // A stored value of another type under this key makes getBoolean throw ClassCastException,
        // which is not caught here.
        return sp == null || key == null ? defaultValue : sp.getBoolean(key, defaultValue);
    }

    public static void setBoolean(String prefName, String key, boolean value) {
        SharedPreferences sp = getPreferences(prefName);
        if (sp != null && key != null) {
            // apply updates the in-memory values at once and writes to disk in the background, so
            // a read right after sees the new value.
            sp.edit().putBoolean(key, value).apply();
        }
    }

    public static String getString(String prefName, String key, String defaultValue) {
        SharedPreferences sp = getPreferences(prefName);
        return sp == null || key == null ? defaultValue : sp.getString(key, defaultValue);
    }

    public static void setString(String prefName, String key, String value) {
        SharedPreferences sp = getPreferences(prefName);
        if (sp != null && key != null) {
            sp.edit().putString(key, value).apply();
        }
    }

    public static void removeAll(String prefName) {
        SharedPreferences sp = getPreferences(prefName);
        if (sp != null) {
            // clear empties the whole named file, including keys written by every other caller
            // that uses the same name.
            sp.edit().clear().apply();
        }
    }
}
