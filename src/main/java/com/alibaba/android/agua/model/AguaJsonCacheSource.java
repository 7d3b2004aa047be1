/*
 * Reads typed values out of per-namespace JSON configuration. getValue checks its arguments, then
 * getJsonObject looks the namespace up in an LRU cache, or else fetches the raw string from the
 * model, parses it and caches the result. optValue then reads the key according to the runtime
 * type of the default value. clearCache empties the cache, so the next read re-parses fresh model
 * strings.
 */
package com.alibaba.android.agua.model;

import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.Nullable;

import com.alibaba.android.agua.util.TraceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AguaJsonCacheSource {
    private final IAguaModel model;
    /**
     * LruCache's default sizeOf counts each entry as 1, so at most 8 parsed namespaces are kept
     * and the least recently used one is dropped first.
     */
    private LruCache<String, JSONObject> cache = new LruCache<>(8);

    AguaJsonCacheSource(IAguaModel model) {
        this.model = model;
    }

    /**
     * obtain value in JsonObject with key & defaultVal
     */
    private <T> Object optValue(String key, T defaultVal, JSONObject jsonObject) {
        Object res;
        // The branch is picked from the default's runtime class, so a call with default 5L reads a
        // long and a call with default 5 reads an int; a null default falls through to the untyped
        // opt branch.
        Class valueType = defaultVal == null ? Object.class : defaultVal.getClass();
        if (valueType.equals(Long.class)) {
            res = jsonObject.optLong(key, (Long) defaultVal);
        } else if (valueType.equals(Integer.class)) {
            res = jsonObject.optInt(key, (Integer) defaultVal);
        } else if (valueType.equals(Double.class) || valueType.equals(Float.class)) {
            double d = jsonObject.optDouble(key, ((Number) defaultVal).doubleValue());
            // Float defaults are read as double and narrowed afterwards, so a stored 1.5 with
            // default 0f returns the Float 1.5f rather than a Double.
            res = valueType.equals(Float.class) ? (Object) (float) d : (Object) d;
        } else if (valueType.equals(String.class)) {
            res = jsonObject.optString(key, (String) defaultVal);
        } else if (valueType.equals(Boolean.class)) {
            res = jsonObject.optBoolean(key, (Boolean) defaultVal);
        } else {
            res = jsonObject.opt(key);
        }
        // opt returns null for a missing key in the untyped branch, so the default is substituted
        // here; when the default is itself null, null is returned.
        if (res == null) {
            res = defaultVal;
        }
        return res;
    }

    /**
     * obtain value of a key in the namespace's json
     *
     * @param namespace namespace
     * @param key       key
     * @param def       default value.
     */
    @SuppressWarnings({"ConstantConditions", "unchecked"})
    <T> T getValue(String namespace, String key, T def) {
        // An empty namespace or key returns the default without touching the cache or the model.
        if (TextUtils.isEmpty(namespace) || TextUtils.isEmpty(key)) {
            return def;
        }
        JSONObject jsonObject = getJsonObject(namespace);
        if (jsonObject == null) {
            return def;
        }
        return (T) optValue(key, def, jsonObject);
    }

    /**
     * fetch JsonObject
     */
    @Nullable
    private JSONObject getJsonObject(String namespace) {
        // Only successfully parsed objects are ever put into the cache, so an empty or unparseable
        // value is fetched from the model again on every call.
        JSONObject jsonObject = cache.get(namespace);
        if (jsonObject == null) {
            // Initialised before the try block so the error trace can include whatever string
            // failed to parse.
            String value = "";
            try {
                value = model.getStringValue(namespace);
                if (TextUtils.isEmpty(value)) {
                    return null;
                }
                jsonObject = new JSONObject(value);
                cache.put(namespace, jsonObject);
            } catch (JSONException e) {
                TraceUtil.errorAndMonitor("obtainJsonObject", "namespace:" + namespace + " value:" + value, e);
            }
        }
        return jsonObject;
    }

    void clearCache() {
        cache.evictAll();
    }
}
