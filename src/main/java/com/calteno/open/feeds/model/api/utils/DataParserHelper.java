/*
 * Converts between org.json values and IJSONSerializable objects, as well as plain int arrays,
 * string arrays and string-keyed maps. Objects are built through jsonObject2Obj (reflective
 * construction, then parseFrom) and written through toJSONObject (serializeTo). The list and map
 * helpers call these two for each element and drop any element that comes back null, so one bad
 * element does not abort the whole collection. The collection helpers give an empty result for
 * null input, while the single-object helpers return null.
 */
package com.calteno.open.feeds.model.api.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.calteno.open.foundation.utils.lang.AssertUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * @description {@link IJSONSerializable} 对象与 org.json 之间的批量转换。
 * 单个元素解析或序列化失败时通过 AssertUtil 上报并跳过该元素
 */
public class DataParserHelper {

    private DataParserHelper() {
    }

    /**
     * 把数组中的每个对象解析为 clazz 实例追加到 list；需要 clazz 有可访问的无参构造
     */
    public static <T extends IJSONSerializable> void jsonArray2List(@Nullable JSONArray jsonArray, @Nullable List<T> list,
                                                                   @NonNull Class<T> clazz) {
        // Nothing is added when either argument is null; items are appended, so any existing
        // contents of the list are kept.
        if (jsonArray == null || list == null) {
            return;
        }
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.optJSONObject(i);
            // Entries that are not objects (numbers, strings, JSON null) are skipped silently,
            // without an AssertUtil report.
            if (object == null) {
                continue;
            }
            T item = jsonObject2Obj(object, clazz);
            if (item != null) {
                list.add(item);
            }
        }
    }

    @Nullable
    public static <T extends IJSONSerializable> T jsonObject2Obj(@Nullable JSONObject object, @NonNull Class<T> clazz) {
        if (object == null) {
            return null;
        }
        try {
            // A failing constructor and a failing parseFrom both end in the catch, so a
            // half-parsed object is never returned.
            T item = clazz.newInstance();
            item.parseFrom(object);
            return item;
        } catch (Exception e) {
            AssertUtil.fail(e);
            return null;
        }
    }

    /**
     * 序列化列表，null 元素和失败的元素被跳过；list 为 null 时返回空数组
     */
    @NonNull
    public static JSONArray toJSONArray(@Nullable List<? extends IJSONSerializable> list) {
        JSONArray array = new JSONArray();
        if (list == null) {
            return array;
        }
        for (IJSONSerializable item : list) {
            JSONObject object = toJSONObject(item);
            if (object != null) {
                array.put(object);
            }
        }
        return array;
    }

    /**
     * 解析 JSON 数组文本，空串或非法文本返回空数组
     */
    @NonNull
    public static JSONArray toJSONArray(@Nullable String json) {
        if (TextUtils.isEmpty(json)) {
            return new JSONArray();
        }
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            // Malformed text is not reported to AssertUtil, unlike failures on single elements.
            return new JSONArray();
        }
    }

    @Nullable
    public static JSONObject toJSONObject(@Nullable IJSONSerializable item) {
        if (item == null) {
            return null;
        }
        try {
            // Only JSONException is caught; any other exception from serializeTo reaches the
            // caller, including through toJSONArray and serializeMap.
            return item.serializeTo();
        } catch (JSONException e) {
            AssertUtil.fail(e);
            return null;
        }
    }

    /**
     * 解析 JSON 对象文本，非法时返回 null
     */
    @Nullable
    public static JSONObject fromStr(@Nullable String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            // Like toJSONArray, this does not report malformed text.
            return null;
        }
    }

    @NonNull
    public static List<Integer> fromIntJsonArray(@Nullable JSONArray array) {
        List<Integer> result = new ArrayList<>();
        if (array == null) {
            return result;
        }
        for (int i = 0; i < array.length(); i++) {
            // optInt turns entries that are not numbers into 0 rather than skipping them, so [1,
            // "x", null] gives [1, 0, 0].
            result.add(array.optInt(i));
        }
        return result;
    }

    @NonNull
    public static JSONArray toIntJSONArray(@Nullable List<Integer> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (Integer value : list) {
                // Null elements are dropped, so the array can be shorter than the list.
                if (value != null) {
                    array.put(value.intValue());
                }
            }
        }
        return array;
    }

    @NonNull
    public static List<String> fromStringJsonArray(@Nullable JSONArray array) {
        List<String> result = new ArrayList<>();
        if (array == null) {
            return result;
        }
        for (int i = 0; i < array.length(); i++) {
            // JSON nulls are dropped and other values become text, so ["a", 3, null] gives ["a",
            // "3"].
            if (!array.isNull(i)) {
                result.add(array.optString(i));
            }
        }
        return result;
    }

    @NonNull
    public static JSONArray toStringJSONArray(@Nullable List<String> list) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (String value : list) {
                if (value != null) {
                    array.put(value);
                }
            }
        }
        return array;
    }

    /**
     * 对象的每个键对应一个 clazz 实例
     */
    @NonNull
    public static <T extends IJSONSerializable> Map<String, T> parseMap(@Nullable JSONObject object, @NonNull Class<T> clazz) {
        // A HashMap, so the key order of the JSON is not kept.
        Map<String, T> result = new HashMap<>();
        if (object == null) {
            return result;
        }
        Iterator<String> keys = object.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Keys whose value is not an object get null from optJSONObject and are skipped
            // without a report.
            T item = jsonObject2Obj(object.optJSONObject(key), clazz);
            if (item != null) {
                result.put(key, item);
            }
        }
        return result;
    }

    @NonNull
    public static JSONObject serializeMap(@Nullable Map<String, ? extends IJSONSerializable> map) {
        JSONObject result = new JSONObject();
        if (map == null) {
            return result;
        }
        for (Map.Entry<String, ? extends IJSONSerializable> entry : map.entrySet()) {
            JSONObject value = toJSONObject(entry.getValue());
            // Entries with a null key, or with a value that serialized to null, are left out.
            if (entry.getKey() != null && value != null) {
                try {
                    result.put(entry.getKey(), value);
                } catch (JSONException e) {
                    AssertUtil.fail(e);
                }
            }
        }
        return result;
    }
}
