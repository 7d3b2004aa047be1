/*
 * Converts between org.json values and plain Java collections. jsonToMap and jsonArrayToList call
 * each other recursively, so nested objects become HashMaps and nested arrays become ArrayLists at
 * any depth, while leaf values stay as org.json returns them. jsonToLongList and jsonToStringMap
 * flatten a single level into typed collections. mapToJson goes the other way and wraps a string
 * map under a data key.
 */
package com.alibaba.lightapp.runtime.util;

import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json格式转换，Native<->H5
 */
public class JSONFormatter {
    private static transient IpChange $ipChange;

    /**
     * An element that cannot be read is logged and skipped, so the list can be shorter than the
     * array. JSON null elements stay JSONObject.NULL rather than Java null.
     */
    private static List<Object> jsonArrayToList(JSONArray jsonArray) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76055")) {
            return (List) ipChange.ipc$dispatch("76055", new Object[]{jsonArray});
        }
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                Object value = jsonArray.get(i);
                if (value instanceof JSONArray) {
                    value = jsonArrayToList((JSONArray) value);
                } else if (value instanceof JSONObject) {
                    value = jsonToMap((JSONObject) value);
                }
                list.add(value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return list;
    }

    /**
     * A missing or non-array key gives an empty list, not null. Elements that getLong cannot read
     * are traced and skipped, so [1, "x", 3] gives [1, 3]. Numeric strings are accepted and
     * doubles are truncated, so ["7", 2.9] gives [7, 2].
     */
    public static List<Long> jsonToLongList(JSONObject jsonObject, String key) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76059")) {
            return (List) ipChange.ipc$dispatch("76059", new Object[]{jsonObject, key});
        }
        JSONArray array = jsonObject.optJSONArray(key);
        List<Long> out = new ArrayList<>();
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    out.add(Long.valueOf(array.getLong(i)));
                } catch (JSONException e) {
                    TraceUtils.trace("lightapp", null, StringUtils.getAppendString("jsonToLongList failed, error=", e.getMessage()));
                }
            }
        }
        return out;
    }

    /**
     * Key order is lost because results go into a HashMap. Errors inside nested arrays are logged
     * by jsonArrayToList, while this method's own reads can throw JSONException to the caller.
     */
    public static Map<String, Object> jsonToMap(JSONObject jsonObject) throws JSONException {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76061")) {
            return (Map) ipChange.ipc$dispatch("76061", new Object[]{jsonObject});
        }
        Map<String, Object> map = new HashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            Object value = jsonObject.get(key);
            if (value instanceof JSONArray) {
                value = jsonArrayToList((JSONArray) value);
            } else if (value instanceof JSONObject) {
                value = jsonToMap((JSONObject) value);
            }
            map.put(key, value);
        }
        return map;
    }

    public static Map<String, String> jsonToStringMap(JSONObject jsonObject) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76062")) {
            return (Map) ipChange.ipc$dispatch("76062", new Object[]{jsonObject});
        }
        Map<String, String> map = new HashMap<>();
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                // getString turns non-string values into their text, so {"a":1,"b":true} maps to
                // "1" and "true".
                map.put(key, jsonObject.getString(key));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

    /**
     * Always returns a JSONObject. A null map gives {}, and otherwise the map is nested under
     * data, so {a=b} becomes {"data":{"a":"b"}}.
     */
    public static JSONObject mapToJson(Map<String, String> map) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "76067")) {
            return (JSONObject) ipChange.ipc$dispatch("76067", new Object[]{map});
        }
        JSONObject jsonObject = new JSONObject();
        if (map != null) {
            try {
                jsonObject.put("data", new JSONObject(map));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }
}
