/*
 * Keeps the remote key-value settings in a concurrent map. They are loaded lazily from a
 * per-app-id preferences file, replaced as a whole by each successful refresh, written back, and
 * copied to every config listener. Every read path calls loadSaved first, so saved values show
 * once GlobalState.context is set.
 */
package com.efs.sdk.base.core.config.remote;

import android.content.Context;
import android.content.SharedPreferences;

import com.efs.sdk.base.IConfigRefreshAction;
import com.efs.sdk.base.core.config.GlobalState;
import com.efs.sdk.base.core.util.Log;
import com.efs.sdk.base.listener.IWPKConfigListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Remote settings of the reporter: the upload host, and key-value settings fetched through the
 * refresh action, kept in shared preferences between runs and handed to the config listeners.
 */
public class ConfigManager2 {

    private static final String TAG = "WPK.Config";
    /**
     * Double-checked locking in getInstance relies on this volatile so other threads see a fully
     * built instance.
     */
    private static volatile ConfigManager2 instance;

    public static class HostConfig {
        public volatile String host = "trace.example";
    }

    public final HostConfig hostConfig = new HostConfig();
    public volatile IConfigRefreshAction refreshAction;
    public final List<IWPKConfigListener> configListeners = new CopyOnWriteArrayList<>();
    private final Map<String, String> configMap = new ConcurrentHashMap<>();
    /**
     * Read and written only inside the synchronized loadSaved.
     */
    private boolean loaded;

    public static ConfigManager2 getInstance() {
        if (instance == null) {
            synchronized (ConfigManager2.class) {
                if (instance == null) {
                    instance = new ConfigManager2();
                }
            }
        }
        return instance;
    }

    private SharedPreferences prefs() {
        Context context = GlobalState.context;
        // Returns null until GlobalState.context is set; the file name depends on
        // GlobalState.appId.
        return context == null ? null
                : context.getSharedPreferences("efs_config_" + GlobalState.appId, Context.MODE_PRIVATE);
    }

    private synchronized void loadSaved() {
        if (loaded) {
            return;
        }
        SharedPreferences prefs = prefs();
        // Without a context, loaded stays false, so a later call loads the file once the context
        // exists.
        if (prefs == null) {
            return;
        }
        loaded = true;
        // Values stored with another type come back through String.valueOf, e.g. an int 5 becomes
        // "5".
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            if (e.getValue() != null) {
                configMap.put(e.getKey(), String.valueOf(e.getValue()));
            }
        }
    }

    /**
     * Loads the saved settings, then asks the refresh action for new ones; new values replace the
     * saved set and every listener is told.
     */
    public void refresh() {
        loadSaved();
        IConfigRefreshAction action = refreshAction;
        if (action == null) {
            return;
        }
        String json;
        try {
            // A throwing action or a null result leaves both the map and the saved file unchanged.
            json = action.refresh();
        } catch (Throwable e) {
            Log.e(TAG, "config refresh error", e);
            return;
        }
        if (json == null) {
            return;
        }
        Map<String, String> fresh = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns non-string values into text, e.g. {"rate":5} gives "5".
                fresh.put(key, object.optString(key));
            }
        } catch (Exception e) {
            Log.e(TAG, "config parse error", e);
            return;
        }
        configMap.clear();
        configMap.putAll(fresh);
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            // The file is cleared first, so keys missing from the new JSON vanish on disk as in
            // memory: saved {a, b} and new {a} leave only a.
            SharedPreferences.Editor editor = prefs.edit().clear();
            for (Map.Entry<String, String> e : fresh.entrySet()) {
                editor.putString(e.getKey(), e.getValue());
            }
            // apply writes asynchronously.
            editor.apply();
        }
        // Every listener gets the same copy, so changes a listener makes to it do not reach the
        // stored settings.
        Map<String, String> snapshot = getConfigMap();
        for (IWPKConfigListener listener : configListeners) {
            try {
                listener.onChange(snapshot);
            } catch (Throwable e) {
                // A failing listener is logged and the remaining listeners are still called.
                Log.e(TAG, e);
            }
        }
    }

    public String getConfig(String key, String defValue) {
        loadSaved();
        String value = key == null ? null : configMap.get(key);
        // Only a missing key or a null key gives defValue; a stored empty string is returned as
        // "".
        return value == null ? defValue : value;
    }

    /** A copy of the current settings. */
    public Map<String, String> getConfigMap() {
        loadSaved();
        return new HashMap<>(configMap);
    }
}
