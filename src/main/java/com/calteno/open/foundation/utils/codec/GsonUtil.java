package com.calteno.open.foundation.utils.codec;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * @description 基于 Gson 的序列化工具；解析失败返回 null 并记录日志
 */
public class GsonUtil {

    private static final String TAG = "GsonUtil";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private GsonUtil() {
    }

    @NonNull
    public static Gson instance() {
        return GSON;
    }

    /**
     * null 序列化为 "null"
     */
    public static String toJson(@Nullable Object object) {
        // Serialization errors, such as from a type Gson cannot handle, come back as null.
        try {
            return GSON.toJson(object);
        } catch (Throwable t) {
            Log.e(TAG, "toJson failed: " + t);
            return null;
        }
    }

    @Nullable
    public static <T> T parse(@Nullable String json, @NonNull Class<T> clazz) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, clazz);
        } catch (Throwable t) {
            Log.e(TAG, "parse " + clazz.getName() + " failed: " + t);
            return null;
        }
    }

    @Nullable
    public static <T> T parse(@Nullable String json, @NonNull Type type) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Throwable t) {
            Log.e(TAG, "parse " + type + " failed: " + t);
            return null;
        }
    }

    /**
     * 解析 JSON 对象文本为 HashMap；失败返回 null
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public static <V> HashMap<String, V> parseHashMap(@Nullable String json) {
        // The text is always read as HashMap<String, Object> and then cast, so V is never checked.
        // Under Gson's defaults, numbers arrive as Double and nested objects as maps, and a wrong
        // V fails only later, with ClassCastException, where a value is used.
        return (HashMap<String, V>) parse(json, new TypeToken<HashMap<String, Object>>() {
        }.getType());
    }

    /**
     * 对象经 Gson 序列化后转为 org.json 的 JSONObject；失败返回 null
     */
    @Nullable
    public static JSONObject parseToJson(@Nullable Object object) {
        if (object == null) {
            return null;
        }
        try {
            // Gson's output is parsed again by org.json. An object that serializes to something
            // other than a JSON object, such as a list or a string, makes JSONObject throw, and
            // the method returns null.
            return new JSONObject(GSON.toJson(object));
        } catch (JSONException | RuntimeException e) {
            Log.e(TAG, "parseToJson failed: " + e);
            return null;
        }
    }

    @Nullable
    public static JsonObject parseJsonObj(@Nullable String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JsonElement element = JsonParser.parseString(json);
            // Valid JSON that is not an object, such as an array or a number, gives null just like
            // malformed text.
            return element != null && element.isJsonObject() ? element.getAsJsonObject() : null;
        } catch (Throwable t) {
            Log.e(TAG, "parseJsonObj failed: " + t);
            return null;
        }
    }
}
