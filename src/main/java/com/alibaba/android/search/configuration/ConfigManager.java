package com.alibaba.android.search.configuration;

import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remote switches of global search, read from the Agua namespace "search_config" (a JSON object)
 * and kept in memory for one search session; clearCache (when the search page closes) makes the
 * next read take the current remote value.
 */
public class ConfigManager {

    private static final String NAMESPACE = "search_config";
    /** Default lifetime of the cached middle-page people/topic data: one hour. */
    private static final long DEFAULT_CACHE_INTERVAL = 60 * 60 * 1000L;

    private static volatile ConfigManager sInstance;

    private JSONObject mConfig;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        if (sInstance == null) {
            synchronized (ConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new ConfigManager();
                }
            }
        }
        return sInstance;
    }

    public synchronized void clearCache() {
        mConfig = null;
    }

    public boolean getBoolean(String key, boolean def) {
        JSONObject config = config();
        return config.has(key) ? config.optBoolean(key, def) : def;
    }

    public long getLong(String key, long def) {
        JSONObject config = config();
        return config.has(key) ? config.optLong(key, def) : def;
    }

    /** Whether the middle page loads people and topics from the server. */
    public boolean getMiddleNetEnable() {
        return getBoolean("middle_net_enable", true);
    }

    /** How long (ms) the middle page's people/topic data stays valid. */
    public long getConfigCacheInterval() {
        return getLong("middle_cache_interval", DEFAULT_CACHE_INTERVAL);
    }

    private synchronized JSONObject config() {
        if (mConfig == null) {
            String value = null;
            try {
                value = AguaEntry.getInstance().getValue(NAMESPACE, "");
            } catch (RuntimeException e) {
                value = null;
            }
            JSONObject parsed = null;
            if (!TextUtils.isEmpty(value)) {
                try {
                    parsed = new JSONObject(value);
                } catch (JSONException e) {
                    parsed = null;
                }
            }
            mConfig = parsed != null ? parsed : new JSONObject();
        }
        return mConfig;
    }
}
