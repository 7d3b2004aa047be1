/*
 * Wraps a SharedPreferences and forwards every call to it. The typed getters catch a
 * ClassCastException, raised when a stored value has another type, report it through
 * AssertUtil.fail and then return the caller's default. The setX and remove helpers each open an
 * editor, make one change and apply it.
 */
package com.calteno.open.seer.sp;

import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import com.calteno.open.seer.util.AssertUtil;

import java.util.Collections;
import java.util.Map;
import java.util.Set;

/**
 * {@link SharedPreferences} 代理实现
 */
public class SharedPreferencesProxy implements SharedPreferences {

    /**
     * Only reads are guarded; edit() hands out the delegate's own editor, so changes made through
     * it skip this wrapper.
     */
    private SharedPreferences delegate;

    /**
     * Package-private, so instances are made only inside this package, as SeerPreference does.
     */
    SharedPreferencesProxy(SharedPreferences delegate) {
        this.delegate = delegate;
    }

    @Override
    public boolean contains(String key) {
        return delegate.contains(key);
    }

    @Override
    public Editor edit() {
        return delegate.edit();
    }

    @Override
    public Map<String, ?> getAll() {
        // A NullPointerException from the delegate is reported and turned into an empty, immutable
        // map instead of propagating.
        try {
            return delegate.getAll();
        } catch (NullPointerException e) {
            AssertUtil.fail(e);
        }
        return Collections.emptyMap();
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        try {
            return delegate.getBoolean(key, defValue);
        } catch (ClassCastException e) {
            AssertUtil.fail(e);
        }
        // Reached only if AssertUtil.fail returns; for example, a key holding a string and read
        // with getBoolean(key, false) yields false.
        return defValue;
    }

    @Override
    public float getFloat(String key, float defValue) {
        try {
            return delegate.getFloat(key, defValue);
        } catch (ClassCastException e) {
            AssertUtil.fail(e);
        }
        return defValue;
    }

    @Override
    public int getInt(String key, int defValue) {
        try {
            return delegate.getInt(key, defValue);
        } catch (ClassCastException e) {
            AssertUtil.fail(e);
        }
        return defValue;
    }

    @Override
    public long getLong(String key, long defValue) {
        try {
            return delegate.getLong(key, defValue);
        } catch (ClassCastException e) {
            AssertUtil.fail(e);
        }
        return defValue;
    }

    @Nullable
    @Override
    public String getString(String key, @Nullable String defValue) {
        // SeerPreference reads all its values through here, so a non-string stored under one of
        // its keys comes back as its default "".
        try {
            return delegate.getString(key, defValue);
        } catch (ClassCastException e) {
            AssertUtil.fail(e);
        }
        return defValue;
    }

    @Nullable
    @Override
    public Set<String> getStringSet(String key, @Nullable Set<String> defValues) {
        try {
            return delegate.getStringSet(key, defValues);
        } catch (ClassCastException e) {
            AssertUtil.fail(e);
        }
        return defValues;
    }

    @Override
    public void registerOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        delegate.registerOnSharedPreferenceChangeListener(listener);
    }

    @Override
    public void unregisterOnSharedPreferenceChangeListener(OnSharedPreferenceChangeListener listener) {
        delegate.unregisterOnSharedPreferenceChangeListener(listener);
    }

    public void setString(String key, String value) {
        // Each helper uses apply, which updates the in-memory map at once and writes to disk in
        // the background; several calls in a row are separate writes, not one batch.
        SharedPreferences.Editor editor = this.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public void remove(String key) {
        SharedPreferences.Editor editor = this.edit();
        editor.remove(key);
        editor.apply();
    }

    public void setBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = this.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public void setLong(String key, long value) {
        SharedPreferences.Editor editor = this.edit();
        editor.putLong(key, value);
        editor.apply();
    }

    public void setInt(String key, int value) {
        SharedPreferences.Editor editor = this.edit();
        editor.putInt(key, value);
        editor.apply();
    }
}
