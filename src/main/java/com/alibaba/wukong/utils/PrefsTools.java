/*
 * A process-wide singleton wrapping the app's default SharedPreferences. init must supply a
 * Context before any read or write takes effect; until then getters return the caller's default
 * and setters do nothing. getDefaultPreferences creates the SharedPreferences lazily and caches it
 * in mDefaultPrefs. The temp-token methods read that field directly, so they see nothing until
 * some getter or setter has run after init. Writes go through apply, and stored temp-token values
 * are decrypted with SecurityUtils.staticDecrypt when read.
 */
package com.alibaba.wukong.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

public class PrefsTools {

    public static PrefsTools sInstance = null;
    public Context mContext;
    public SharedPreferences mDefaultPrefs = null;

    /**
     * Synchronized so that concurrent first calls create only one instance, although the public
     * sInstance field can still be assigned directly.
     */
    public static synchronized PrefsTools getInstance() {
        if (sInstance == null) {
            sInstance = new PrefsTools();
        }
        return sInstance;
    }

    /**
     * Editor.apply updates the in-memory values at once and writes to disk in the background, so
     * no success result reaches the caller.
     */
    public void apply(SharedPreferences.Editor editor) {
        editor.apply();
    }

    public void clearTempTokenInfo() {
        // Checks the cached field instead of calling getDefaultPreferences, so nothing is removed
        // until the preferences have been loaded once.
        if (mDefaultPrefs == null) {
            return;
        }
        try {
            SharedPreferences.Editor editor = mDefaultPrefs.edit();
            editor.remove("tempToken");
            editor.remove("kickMsg");
            editor.apply();
        } catch (Exception e) {

        }
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences prefs = getDefaultPreferences();
        if (prefs == null) {
            return defaultValue;
        }
        return prefs.getBoolean(key, defaultValue);
    }

    public SharedPreferences getDefaultPreferences() {
        // A null context also drops any cached instance. Once an instance is cached, it is kept
        // even if init later supplies a different context.
        if (mContext == null) {
            mDefaultPrefs = null;
            return null;
        }

        if (mDefaultPrefs != null) {
            return mDefaultPrefs;
        }

        mDefaultPrefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        return mDefaultPrefs;
    }

    public int getInt(String key, int defaultValue) {
        SharedPreferences prefs = getDefaultPreferences();
        if (prefs == null) {
            return defaultValue;
        }
        return prefs.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        SharedPreferences prefs = getDefaultPreferences();
        if (prefs == null) {
            return defaultValue;
        }
        return prefs.getLong(key, defaultValue);

    }

    public String getString(String key, String defaultValue) {
        SharedPreferences prefs = getDefaultPreferences();
        if (prefs == null) {
            return defaultValue;
        }
        return prefs.getString(key, defaultValue);
    }

    public String getTempTokenInfo(String key) {
        // Follows the same cached-field rule as clearTempTokenInfo. A missing key gives null,
        // which staticDecrypt returns unchanged, and any exception also gives null.
        if (mDefaultPrefs == null) {
            return null;
        }
        try {
            String value = mDefaultPrefs.getString(key, null);
            return SecurityUtils.staticDecrypt(value);
        } catch (Exception e) {
            return null;
        }
    }

    public void init(Context c) {
        mContext = c;
    }

    public void setBoolean(String key, boolean value) {
        SharedPreferences prefs = getDefaultPreferences();
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        apply(editor);
    }

    public void setInt(String key, int value) {
        if (getDefaultPreferences() == null) {
            return;
        }
        // getDefaultPreferences is called a second time here and returns the instance cached by
        // the check above.
        SharedPreferences.Editor editor = getDefaultPreferences().edit();
        editor.putInt(key, value);
        apply(editor);
    }

    public void setLong(String key, long value) {
        SharedPreferences prefs = getDefaultPreferences();
        if (prefs == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        apply(editor);

    }

    public void setString(String key, String value) {
        // Empty keys and null values are ignored rather than stored, so setString cannot be used
        // to clear a key.
        if (TextUtils.isEmpty(key) || value == null) {
            return;
        }

        SharedPreferences prefs = getDefaultPreferences();
        if (prefs == null) {
            return;
        }

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        apply(editor);
    }
}
