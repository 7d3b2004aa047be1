/*
 * JSON helpers over one shared Gson instance. Every parse goes through parse(String, Type), which
 * returns null for empty input or any failure, and toJson also returns null on failure. Callers
 * therefore cannot tell an absent value from a failed one by the result alone.
 */
package com.calteno.open.seer.util;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

/**
 * Seer 内部 JSON 工具；解析失败返回 null
 */
public class GsonUtil {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private GsonUtil() {
    }

    public static String toJson(@Nullable Object object) {
        try {
            // A null object gives the text null, not a null return.
            return GSON.toJson(object);
        } catch (Throwable t) {
            Log.e("GsonUtil", "toJson failed: " + t);
            return null;
        }
    }

    @Nullable
    public static <T> T parse(@Nullable String json, Class<T> clazz) {
        return parse(json, (Type) clazz);
    }

    @Nullable
    public static <T> T parse(@Nullable String json, Type type) {
        // Null or empty text returns null before Gson is called.
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return GSON.fromJson(json, type);
        } catch (Throwable t) {
            Log.e("GsonUtil", "parse failed: " + t);
            return null;
        }
    }

    @Nullable
    public static <V> HashMap<String, V> parseHashMap(@Nullable String json) {
        // Parsed as a map of String to Object, so V is not checked; a JSON number comes back as a
        // Double whatever V the caller named.
        return parse(json, new TypeToken<HashMap<String, Object>>() {
        }.getType());
    }

    /**
     * 度量 JSON（名称 -> 数值）解析为 Map
     */
    @Nullable
    public static HashMap<String, Double> parseMeasureMap(@Nullable String json) {
        // Values are read as Double, so 3 becomes 3.0, and a non-numeric value makes the parse
        // fail and return null.
        return parse(json, new TypeToken<HashMap<String, Double>>() {
        }.getType());
    }
}
