package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.renretra.tv.lib.ali_tvsharelib.SharelibCtx;

/**
 * One SharedPreferences file with a data version: when the stored version differs from the one
 * given, the file is cleared first, so old layouts are never read. Writes go through
 * startEdit() ... stopEditIf() (applied in the background) or stopEditAndCommitIf() (written at
 * once).
 */
public class SharedPrefUtil {
    private static final String KEY_VERSION = "__shared_pref_ver";

    private final String name;
    private final SharedPreferences prefs;
    @Nullable
    private SharedPreferences.Editor editor;

    public SharedPrefUtil(String name, int version) {
        AssertEx.logic(StrUtil.isValidStr(name));
        this.name = name;
        prefs = SharelibCtx.ctx().getSharedPreferences(name, Context.MODE_PRIVATE);

        int storedVer = prefs.getInt(KEY_VERSION, -1);
        if (storedVer != version) {
            LogEx.i(logTag(), "version changed: " + storedVer + " -> " + version + ", clear");
            prefs.edit().clear().putInt(KEY_VERSION, version).apply();
        }
    }

    private String logTag() {
        return LogEx.tag(name, this);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public SharedPrefUtil startEdit() {
        AssertEx.logic("duplicated start edit", null == editor);
        editor = prefs.edit();
        return this;
    }

    public SharedPrefUtil putString(String key, String val) {
        editing().putString(key, val);
        return this;
    }

    public SharedPrefUtil putInt(String key, int val) {
        editing().putInt(key, val);
        return this;
    }

    public SharedPrefUtil putBoolean(String key, boolean val) {
        editing().putBoolean(key, val);
        return this;
    }

    public SharedPrefUtil putLong(String key, long val) {
        editing().putLong(key, val);
        return this;
    }

    public SharedPrefUtil removeKey(String key) {
        editing().remove(key);
        return this;
    }

    /**
     * Ends the edit and applies it in the background; does nothing outside an edit.
     */
    public void stopEditIf() {
        if (null != editor) {
            editor.apply();
            editor = null;
        }
    }

    /**
     * Ends the edit and writes it before returning; does nothing outside an edit.
     */
    public void stopEditAndCommitIf() {
        if (null != editor) {
            if (!editor.commit()) {
                LogEx.e(logTag(), "commit failed");
            }
            editor = null;
        }
    }

    private SharedPreferences.Editor editing() {
        AssertEx.logic("not in edit", null != editor);
        return editor;
    }
}
