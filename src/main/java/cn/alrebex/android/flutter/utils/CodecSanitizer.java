/*
 * Two separate passes prepare a string-keyed argument map before it goes over a method channel.
 * filter is a blacklist pass: it drops entries under listed keys and values of blocked classes or
 * unsupported arrays, recursing into lists and maps. sanitize is a whitelist pass: it keeps only
 * listed scalar, array, list and map types and drops everything else, without checking key names.
 * Both rebuild lists and maps as new HashMap and ArrayList copies, and use the shared REMOVED
 * sentinel to tell a dropped value apart from a kept null.
 */
package cn.alrebex.android.flutter.utils;

import android.content.ComponentName;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 方法通道参数转换过滤器。<br>
 * 剔除黑名单、Flutter 无法直接支持或不推荐的参数类型。
 */
public final class CodecSanitizer {

    public static final int ENABLE_BLACK_LIST = 0x0001;
    public static final int ENABLE_WHITE_LIST = 0x0002;


    // 需要删除的 key 值
    private static final Set<String> BLACK_LIST_KEYS;

    // 占位标识，用于标识待删除项
    private static final Object REMOVED = new Object();
    // 不支持的类型
    private static final List<Class<?>> BLOCKED_CLASSES;

    static {
        // Keys in this set are dropped by filter, both at the top level and inside nested maps,
        // but sanitize never consults this set.
        BLACK_LIST_KEYS = new HashSet<>();
        Collections.addAll(BLACK_LIST_KEYS,
                // ComponentName
                "android.intent.extra.COMPONENT_NAME"
        );

        // The check uses isInstance, so subclasses of a listed class are blocked too.
        BLOCKED_CLASSES = Arrays.<Class<?>>asList(
                ComponentName.class
        );
    }

    private CodecSanitizer() {
    }

    /**
     * 过滤黑名单 key 及不支持类型的值
     */
    private static Object filterValue(Object value) {
        // A null value stays null and is kept; only the REMOVED sentinel, compared by identity,
        // tells the caller to delete an entry.
        if (value == null) {
            return null;
        }
        if (isBlocked(value)) {
            return REMOVED;
        }
        // Lists and maps are copied rather than edited, so blocked elements disappear and the
        // remaining order is kept; for example, [1, componentName, "x"] becomes [1, "x"].
        if (value instanceof List) {
            List<?> list = (List<?>) value;
            List<Object> result = new ArrayList<>(list.size());
            for (Object item : list) {
                Object filtered = filterValue(item);
                if (filtered != REMOVED) {
                    result.add(filtered);
                }
            }
            return result;
        }
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            Map<Object, Object> result = new HashMap<>(map.size());
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                Object key = entry.getKey();
                // 过滤掉需要删除的 key
                if (key instanceof String && BLACK_LIST_KEYS.contains(key) || isBlocked(key)) {
                    continue;
                }
                Object v = filterValue(entry.getValue());
                if (v != REMOVED) {
                    result.put(key, v);
                }
            }
            return result;
        }
        return value;
    }

    /**
     * Returns true for instances of a blocked class and for any array other than byte, int, long,
     * double or float arrays, so String[], Object[], boolean[] and char[] are all blocked.
     */
    private static boolean isBlocked(Object value) {
        if (value == null) {
            return false;
        }
        for (Class<?> cls : BLOCKED_CLASSES) {
            if (cls.isInstance(value)) {
                return true;
            }
        }
        // 排除基本类型数组，这些类型在 Flutter 内建支持
        return value.getClass().isArray()
                && !(value instanceof byte[])
                && !(value instanceof int[])
                && !(value instanceof long[])
                && !(value instanceof double[])
                && !(value instanceof float[]);
    }

    /**
     * This is the whitelist counterpart of filterValue: anything the checks below do not match,
     * such as a Character, a Set, a ComponentName or an Object[], falls through to REMOVED.
     */
    private static Object sanitizeValue(Object value) {
        if (value == null) {
            return null;
        }
        if (value instanceof Boolean) {
            return value;
        }
        if (value instanceof String) {
            return value;
        }
        if (value instanceof Byte || value instanceof Short || value instanceof Integer) {
            return value;
        }
        if (value instanceof Long) {
            return value;
        }
        if (value instanceof Float || value instanceof Double) {
            return value;
        }
        if (value instanceof BigInteger) {
            return value;
        }
        if (value instanceof byte[]) {
            return value;
        }
        if (value instanceof int[]) {
            return value;
        }
        if (value instanceof long[]) {
            return value;
        }
        if (value instanceof double[]) {
            return value;
        }
        if (value instanceof float[]) {
            return value;
        }
        if (value instanceof List) {
            List<?> list = (List<?>) value;
            List<Object> result = new ArrayList<>(list.size());
            for (Object item : list) {
                Object sanitized = sanitizeValue(item);
                if (sanitized != REMOVED) {
                    result.add(sanitized);
                }
            }
            return result;
        }
        if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            Map<Object, Object> result = new HashMap<>(map.size());
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                // Keys pass through the same whitelist, so an entry is dropped if either its key
                // or its value is unsupported; a null key stays null and is kept.
                Object key = sanitizeValue(entry.getKey());
                Object val = sanitizeValue(entry.getValue());
                if (key != REMOVED && val != REMOVED) {
                    result.put(key, val);
                }
            }
            return result;
        }
        return REMOVED;
    }

    /**
     * 参数过滤
     */
    public static Map<String, Object> filter(Map<String, Object> source) {
        // Null input returns null rather than an empty map.
        if (source == null) {
            return null;
        }
        Map<String, Object> result = new HashMap<>(source.size());
        for (Map.Entry<String, Object> entry : source.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();

            // key 黑名单
            if (BLACK_LIST_KEYS.contains(key)) {
                continue;
            }

            // For example, {"a": [1, componentName], "android.intent.extra.COMPONENT_NAME": x,
            // "b": new String[]{"s"}} becomes {"a": [1]}.
            Object v = filterValue(value);
            if (v != REMOVED) {
                result.put(key, v);
            }
        }
        return result;
    }

    /**
     * 参数净化
     */
    public static Map<String, Object> sanitize(Map<String, Object> source) {
        if (source == null) {
            return null;
        }
        Map<String, Object> result = new HashMap<>(source.size());
        for (Map.Entry<String, Object> entry : source.entrySet()) {
            // Top-level keys are not checked against BLACK_LIST_KEYS here; for example, {"k":
            // [true, 'c', 2L]} becomes {"k": [true, 2L]} because Character is not whitelisted.
            Object val = sanitizeValue(entry.getValue());
            if (val != REMOVED) {
                result.put(entry.getKey(), val);
            }
        }
        return result;
    }
}
