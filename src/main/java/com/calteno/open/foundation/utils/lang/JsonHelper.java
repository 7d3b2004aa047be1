/*
 * Null-tolerant wrappers over org.json. Text is parsed into a JSONObject or JSONArray, and values
 * are read by key or index. Null or empty input, parse errors, missing keys and JSON null all map
 * to null, or to 0 for getInt.
 */
package com.calteno.open.foundation.utils.lang;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @description org.json 的容错封装：解析失败返回 null / 默认值，不抛异常
 */
public class JsonHelper {

    private JsonHelper() {
    }

    @NonNull
    public static JSONObject createJSONObject() {
        return new JSONObject();
    }

    @Nullable
    public static JSONObject createJSONObject(@Nullable String json) {
        // TextUtils.isEmpty treats null and "" alike, so both return null without attempting a
        // parse.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * 解析 JSON 数组文本，失败返回 null
     */
    @Nullable
    public static JSONArray createJOSNArray(@Nullable String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            return null;
        }
    }

    @Nullable
    public static JSONObject getJSONObject(@Nullable JSONObject object, @Nullable String key) {
        // optJSONObject also gives null when the key holds a non-object value, such as a string or
        // an array.
        return object == null || key == null ? null : object.optJSONObject(key);
    }

    @Nullable
    public static JSONArray getJSONArray(@Nullable JSONObject object, @Nullable String key) {
        return object == null || key == null ? null : object.optJSONArray(key);
    }

    @Nullable
    public static String getString(@Nullable JSONObject object, @Nullable String key) {
        // The has and isNull checks keep a JSON null from coming back as text. Past them,
        // optString coerces the value, so {"n":1} reads as "1".
        if (object == null || key == null || !object.has(key) || object.isNull(key)) {
            return null;
        }
        return object.optString(key);
    }

    public static int getInt(@Nullable JSONArray array, int index) {
        // optInt returns 0 for an out-of-range index or a non-numeric value, and it coerces
        // numeric strings, so ["7"] at index 0 gives 7.
        return array == null ? 0 : array.optInt(index);
    }

    @Nullable
    public static String getJSONArrayString(@Nullable JSONArray array, int index) {
        // Index -1 or index == length() returns null instead of reaching optString.
        if (array == null || index < 0 || index >= array.length() || array.isNull(index)) {
            return null;
        }
        return array.optString(index);
    }
}
