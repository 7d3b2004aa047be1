package com.alibaba.selrovel.alive;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Private preferences file of the vendor push channels: stored reg ids, their registration times
 * and the last channel that registered. The context is looked up on each call (the channel's own,
 * else AliveManager's), so reads give the default and writes are dropped until one is known.
 */
public class PrefsTools {

    public static final String FILE_NAME = "xpn_preferences";

    public final PushChannel mChannel;

    public PrefsTools(PushChannel channel) {
        mChannel = channel;
    }

    private SharedPreferences prefs() {
        Context context = mChannel != null ? mChannel.mContext : null;
        if (context == null) {
            context = AliveManager.getInstance().mContext;
        }
        if (context == null) {
            return null;
        }
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public String getString(String key, String defaultValue) {
        SharedPreferences prefs = prefs();
        return prefs == null ? defaultValue : prefs.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString(key, value).apply();
        }
    }

    public long getLong(String key, long defaultValue) {
        SharedPreferences prefs = prefs();
        return prefs == null ? defaultValue : prefs.getLong(key, defaultValue);
    }

    public void putLong(String key, long value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putLong(key, value).apply();
        }
    }

    public int getInt(String key, int defaultValue) {
        SharedPreferences prefs = prefs();
        return prefs == null ? defaultValue : prefs.getInt(key, defaultValue);
    }

    public void putInt(String key, int value) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putInt(key, value).apply();
        }
    }

    public void remove(String key) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().remove(key).apply();
        }
    }
}
