package com.alibaba.aether.utils;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBase;
import com.alibaba.android.dingtalkbase.utils.Utils;

public class PrefsTools {

    /**
     * Holds the default preferences once loaded. It is reset to null whenever the application is
     * missing.
     */
    private static SharedPreferences cachedPreferences;

    /**
     * For backwards compatibility, we provide an apply method which uses commit
     * for builds before Build.VERSION_CODES.GINGERBREAD.
     *
     */
    @TargetApi(9)
    public static void apply(SharedPreferences.Editor editor) {
        // apply() writes to disk asynchronously from API 9. Older levels fall back to the blocking
        // commit().
        if (Utils.isCompatibleApiLevel(9)) {
            editor.apply();
        } else {
            editor.commit();
        }
    }

    /**
     * @param key the key to find the boolean preference.
     * @return a boolean value found in the preferences. For key not found, will
     * return false.
     */
    public static boolean getBoolean(final String key) {
        return PrefsTools.getBoolean(key, false);
    }

    /**
     * @return the default preferences, or null if the default preferences does not
     * exist.
     */
    public static SharedPreferences getDefaultPreferences() {
        // With no application there is nothing to load preferences from. The cache is dropped so a
        // later call reloads once the application exists.
        if (DingtalkBase.getInstance().getApplication() == null) {
            PrefsTools.cachedPreferences = null;
            return null;
        } else if (PrefsTools.cachedPreferences != null) {
            return PrefsTools.cachedPreferences;
        }
        PrefsTools.cachedPreferences = PreferenceManager.getDefaultSharedPreferences(DingtalkBase
                .getInstance().getApplication());
        return PrefsTools.cachedPreferences;
    }

    /**
     * @param key the key to find the integer preference.
     * @return a integer value found in the preferences. For key not found, will
     * return 0.
     */
    public static int getInt(final String key) {
        return PrefsTools.getInt(key, 0);
    }

    /**
     * @param key the key to find the long preference.
     * @return a long value found in the preferences. For key not found, will return
     * 0.
     */
    public static long getLong(final String key) {
        return PrefsTools.getLong(key, 0L);
    }

    /**
     * @param key the key to find the string preference.
     * @return the string associated with the key.
     */
    public static String getString(final String key) {
        // A missing key reads as "" here, not null.
        return PrefsTools.getString(key, "");
    }

    /**
     * Set a boolean key/value to the preference file.
     *
     * @param key   the key in the key/value pair.
     * @param value the value in the key/value pair.
     */
    public static void setBoolean(final String key, final boolean value) {
        final SharedPreferences settings = PrefsTools.getDefaultPreferences();
        if (settings == null) {
            return;
        }
        final SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        PrefsTools.apply(editor);
    }

    /**
     * Set a integer key/value to the preference file.
     *
     * @param key   the key in the key/value pair.
     * @param value the value in the key/value pair.
     */
    public static void setInt(final String key, final int value) {
        // getDefaultPreferences() is called twice. The second call returns the cached instance
        // unless the application vanished in between.
        if (PrefsTools.getDefaultPreferences() == null) {
            return;
        }
        final SharedPreferences.Editor editor = PrefsTools.getDefaultPreferences().edit();
        editor.putInt(key, value);
        PrefsTools.apply(editor);
    }

    /**
     * Set a long key/value to the preference file.
     *
     * @param key   the key in the key/value pair.
     * @param value the value in the key/value pair.
     */
    public static void setLong(final String key, final long value) {
        final SharedPreferences settings = PrefsTools.getDefaultPreferences();
        if (settings == null) {
            return;
        }
        final SharedPreferences.Editor editor = settings.edit();
        editor.putLong(key, value);
        PrefsTools.apply(editor);
    }

    /**
     * Set a key/value to the preference file.
     *
     * @param key   the key in the key/value pair.
     * @param value the value in the key/value pair.
     */
    public static void setString(final String key, final String value) {
        // An empty key or a null value is ignored, so a key cannot be removed by writing null
        // through this method.
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }
        final SharedPreferences settings = PrefsTools.getDefaultPreferences();
        if (settings == null) {
            return;
        }
        final SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        PrefsTools.apply(editor);
    }

    /**
     * @param key          the key to find the boolean preference.
     * @param defaultValue the default value.
     * @return a boolean value found in the preferences. For key not found, will
     * return defaultValue.
     */
    public static boolean getBoolean(final String key, final boolean defaultValue) {
        final SharedPreferences settings = PrefsTools.getDefaultPreferences();
        if (settings == null) {
            // Without preferences this returns false whatever defaultValue is.
            return false;
        }
        return settings.getBoolean(key, defaultValue);
    }

    /**
     * @param key          the key to find the integer preference.
     * @param defaultValue the default value.
     * @return a integer value found in the preferences. For key not found, will
     * return defaultValue.
     */
    public static int getInt(final String key, final int defaultValue) {
        final SharedPreferences settings = PrefsTools.getDefaultPreferences();
        if (settings == null) {
            // Without preferences this returns 0, not defaultValue.
            return 0;
        }
        return settings.getInt(key, defaultValue);
    }

    /**
     * @param key          the key to find the long preference.
     * @param defaultValue the default value.
     * @return a long value found in the preferences. For key not found, will return
     * defaultValue.
     */
    public static long getLong(final String key, final long defaultValue) {
        final SharedPreferences settings = PrefsTools.getDefaultPreferences();
        if (settings == null) {
            // Without preferences this returns 0, not defaultValue.
            return 0;
        }
        return settings.getLong(key, defaultValue);
    }

    /**
     * @param key          the key to find the string preference.
     * @param defaultValue the default value.
     * @return the string value associated with the key.
     */
    public static String getString(final String key, final String defaultValue) {
        final SharedPreferences settings = PrefsTools.getDefaultPreferences();
        if (settings == null) {
            // Without preferences this returns "", not defaultValue.
            return "";
        }
        return settings.getString(key, defaultValue);
    }
}
