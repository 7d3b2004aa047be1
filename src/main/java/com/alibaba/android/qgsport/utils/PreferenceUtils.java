/*
 * Reads and writes string values in a single private SharedPreferences file. The file's name comes
 * from the public mutable static field name, so changing that field sends all later reads and
 * writes to a different file.
 */
package com.alibaba.android.qgsport.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {
    public static String name = "date";



    public static SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private static String getString(Context context, String key, String defaultValue) {
        return getSharedPreferences(context).getString(key, defaultValue);
    }

    public static void setString(Context context, String key, String value) {
        // A null context is silently ignored here; getString performs no such check.
        if(context == null) {
            return;
        }
        SharedPreferences.Editor prefsPrivateEditor = getSharedPreferences(context).edit();
        prefsPrivateEditor.putString(key, value);
        // apply updates the in-memory value at once and writes to disk in the background.
        prefsPrivateEditor.apply();
    }

    public static String getString(Context context, String key) {
        // Returns the empty string when the key is absent.
        return getString(context, key, "");
    }
}
