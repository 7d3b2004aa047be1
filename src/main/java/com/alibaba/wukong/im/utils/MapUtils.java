/*
 * Copies and converts String maps into concurrent maps, preferring the ConcurrentHashMapEx subtype
 * for every map it creates. convert2ConcurrentHashMap may return its input unchanged, while
 * convertAndCopy and copyConcurrentHashMap always allocate a new map. Null input yields null
 * throughout, except for makeConcurrentHashMap, which takes no input. Each method first consults
 * the $ipChange hook.
 */
package com.alibaba.wukong.im.utils;

import android.text.TextUtils;

import com.alibaba.wukong.im.base.TraceUtil;
import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class MapUtils {
    private static transient IpChange $ipChange;

    /**
     * Produces a shallow HashMap copy; keys and values are shared with the source, and the result
     * is not thread-safe.
     */
    public static <K, V> Map<K, V> cloneMap(Map<K, V> from) {
        if (AndroidInstantRuntime.support($ipChange, "45880")) {
            return (Map) $ipChange.ipc$dispatch("45880", new Object[]{from});
        } else if (from == null) {
            return null;
        } else {
            return new HashMap(from);
        }
    }

    public static ConcurrentHashMap<String, String> convert2ConcurrentHashMap(Map<String, String> source) {
        if (AndroidInstantRuntime.support($ipChange, "45884")) {
            return (ConcurrentHashMap) $ipChange.ipc$dispatch("45884", new Object[]{source});
        } else if (source == null) {
            return null;
        } else {
            // Only a ConcurrentHashMapEx is reused as is; a plain ConcurrentHashMap still gets
            // copied into a new ConcurrentHashMapEx.
            if (source instanceof ConcurrentHashMapEx) {
                return (ConcurrentHashMapEx) source;
            }
            ConcurrentHashMap<String, String> newMap = new ConcurrentHashMapEx<>();
            // ConcurrentHashMap rejects null keys and values with a NullPointerException. A source
            // HashMap holding one therefore fails partway: entries copied before the failure stay,
            // the error is logged through TraceUtil, and the partly filled map is returned rather
            // than thrown.
            try {
                newMap.putAll(source);
            } catch (Exception e2) {
                e2.printStackTrace();
                TraceUtil.errorOnce("MapUtils", "convert2ConcurrentHashMap error:" + e2.toString());
            }
            return newMap;
        }
    }

    public static ConcurrentHashMap<String, String> convertAndCopy(Map<String, String> source) {
        if (AndroidInstantRuntime.support($ipChange, "45891")) {
            return (ConcurrentHashMap) $ipChange.ipc$dispatch("45891", new Object[]{source});
        } else if (source == null) {
            return null;
        } else {
            // An empty source still yields a new, empty, mutable map rather than the source
            // itself.
            if (source.isEmpty()) {
                return new ConcurrentHashMapEx();
            }
            // A ConcurrentHashMap source cannot contain nulls, so it goes through the copy
            // constructor with no try block.
            if (source instanceof ConcurrentHashMap) {
                return new ConcurrentHashMapEx((ConcurrentHashMap) source);
            }
            ConcurrentHashMap<String, String> newMap = new ConcurrentHashMapEx<>();
            try {
                newMap.putAll(source);
            } catch (Exception e2) {
                e2.printStackTrace();
                TraceUtil.errorOnce("MapUtils", "convertAndCopy error:" + e2.toString());
            }
            return newMap;
        }
    }

    public static <K, V> ConcurrentHashMap<K, V> copyConcurrentHashMap(ConcurrentHashMap<K, V> source) {
        if (AndroidInstantRuntime.support($ipChange, "45901")) {
            return (ConcurrentHashMap) $ipChange.ipc$dispatch("45901", new Object[]{source});
        } else if (source == null) {
            return null;
        } else {
            return new ConcurrentHashMapEx(source);
        }
    }

    /**
     * A null map or empty key returns null without a lookup; otherwise the result is whatever the
     * map's get returns, which is also null for an absent key.
     */
    public static String getMapStringValue(Map<String, String> map, String key) {
        if (AndroidInstantRuntime.support($ipChange, "45903")) {
            return (String) $ipChange.ipc$dispatch("45903", new Object[]{map, key});
        } else if (map == null || TextUtils.isEmpty(key)) {
            return null;
        } else {
            return map.get(key);
        }
    }

    public static ConcurrentHashMap<String, String> makeConcurrentHashMap() {
        if (AndroidInstantRuntime.support($ipChange, "45905")) {
            return (ConcurrentHashMap) $ipChange.ipc$dispatch("45905", new Object[0]);
        }
        return new ConcurrentHashMapEx();
    }
}
