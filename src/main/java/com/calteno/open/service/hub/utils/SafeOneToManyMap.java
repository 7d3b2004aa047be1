/*
 * Thread-safe map from a string key to a list of values, built on a ConcurrentHashMap with
 * CopyOnWriteArrayList buckets.
 */
package com.calteno.open.service.hub.utils;

import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.foundation.utils.text.StringUtil;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SafeOneToManyMap<V> {

    private final ConcurrentHashMap<String, List<V>> map;

    public SafeOneToManyMap() {
        this(16);
    }

    public SafeOneToManyMap(int capacity) {
        map = new ConcurrentHashMap<>(capacity);
    }

    /**
     * Returns the live bucket, or null for an unknown key.
     */
    public List<V> get(String key) {
        return map.get(key);
    }

    public void put(String key, V value) {
        // computeIfAbsent creates the bucket atomically, so concurrent first puts for one key
        // share a single list; duplicates are kept.
        List<V> list = map.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>());
        list.add(value);
    }

    /**
     * Removes one occurrence of the value, then drops the key once its list is empty or missing; a
     * null or empty key does nothing.
     */
    public void remove(String key, V value) {
        if (StringUtil.isEmpty(key)) {
            return;
        }
        List<V> list = map.get(key);
        if (!CollectionUtil.isEmpty(list)) {
            list.remove(value);
        }
        if (CollectionUtil.isEmpty(list)) {
            map.remove(key);
        }
    }
}
