/*
 * Wraps ConcurrentHashMap so that null keys and values, which the base class rejects with
 * NullPointerException, become quiet no-ops or removals instead of exceptions. Each override first
 * asks AndroidInstantRuntime whether its id is supported and, if so, passes the call and its boxed
 * arguments to $ipChange.ipc$dispatch, skipping the local body. Otherwise lookups with a null key
 * or value answer false or null, and a null value given to put or putAll deletes the key. putAll
 * filters a copy of its input, stores the rest, then calls the overridden remove for keys whose
 * values were null.
 */
package com.alibaba.wukong.im.utils;

import androidx.annotation.NonNull;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ConcurrentHashMapEx<K, V> extends ConcurrentHashMap<K, V> {
    private static transient IpChange $ipChange;
    private static final long serialVersionUID = 7166803780095696558L;

    public ConcurrentHashMapEx() {
        super();
    }

    public ConcurrentHashMapEx(Map<? extends K, ? extends V> src) {
        super(src);
    }

    @Override // java.util.concurrent.ConcurrentHashMap, java.util.Map
    public boolean containsKey(Object key) {
        // A null key reports false rather than throwing as the base map would.
        return AndroidInstantRuntime.support($ipChange, "45421")
                ? (Boolean) $ipChange.ipc$dispatch("45421", new Object[]{this, key})
                : key == null ? false : super.containsKey(key);
    }

    @Override // java.util.concurrent.ConcurrentHashMap, java.util.Map
    public boolean containsValue(Object value) {
        // The map never stores null values, so a null query can only be false.
        return AndroidInstantRuntime.support($ipChange, "45426")
                ? (Boolean) $ipChange.ipc$dispatch("45426", new Object[]{this, value})
                : value == null ? false : super.containsValue(value);
    }

    @Override // java.util.concurrent.ConcurrentHashMap, java.util.Map
    public V get(Object key) {
        // A null key yields null, the same answer as an absent key, so callers cannot tell the two
        // apart here.
        return !AndroidInstantRuntime.support($ipChange, "45429") ? key == null ? (V) null : super.get(key)
                : (V) $ipChange.ipc$dispatch("45429", new Object[]{this, key});
    }

    // A null value removes the key instead of being stored.
    @Override // java.util.concurrent.ConcurrentHashMap, java.util.Map, java.util.concurrent.ConcurrentMap
    public V put(@NonNull K key, @NonNull V value) {
        // The key is checked first, so a null key changes nothing even when the value is also
        // null; with a null value the result is whatever remove returns, the previous value or
        // null.
        return !AndroidInstantRuntime.support($ipChange, "45433")
                ? key == null ? (V) null : value == null ? super.remove(key) : super.put(key, value)
                : (V) $ipChange.ipc$dispatch("45433", new Object[]{this, key, value});
    }

    // Null keys are skipped; keys with null values are removed from this map.
    @Override // java.util.concurrent.ConcurrentHashMap, java.util.Map
    public void putAll(Map<? extends K, ? extends V> map) {
        if (AndroidInstantRuntime.support($ipChange, "45436")) {
            $ipChange.ipc$dispatch("45436", new Object[]{this, map});
        } else if (map != null && !map.isEmpty()) {
            // A ConcurrentHashMap source cannot hold null keys or values, so it goes straight to
            // the base class unfiltered.
            if (map instanceof ConcurrentHashMap) {
                super.putAll(map);
                return;
            }
            // Filtering runs on a HashMap copy so that iterator.remove never alters the caller's
            // map.
            Map<K, V> origin = new HashMap<>(map);
            Map<Object, Object> nullValueMap = new HashMap<>();
            Iterator iterator = origin.keySet().iterator();
            while (iterator.hasNext()) {
                Object key = iterator.next();
                Object value = origin.get(key);
                if (key == null) {
                    iterator.remove();
                } else if (value == null) {
                    iterator.remove();
                    nullValueMap.put(key, value);
                }
            }
            super.putAll(origin);
            if (!nullValueMap.isEmpty()) {
                for (Object key2 : nullValueMap.keySet()) {
                    // Calls this class's remove, so each removal also passes through the dispatch
                    // check.
                    remove(key2);
                }
            }
        }
    }

    @Override // java.util.concurrent.ConcurrentHashMap
    public V putIfAbsent(K key, V value) {
        if (AndroidInstantRuntime.support($ipChange, "45445")) {
            return (V) $ipChange.ipc$dispatch("45445", new Object[]{this, key, value});
        }
        // Unlike put, a null value here neither stores nor removes; the call returns null, which
        // reads the same as an absent key.
        return (key == null || value == null) ? (V) null : super.putIfAbsent(key, value);
    }

    @Override // java.util.concurrent.ConcurrentHashMap, java.util.Map, java.util.concurrent.ConcurrentMap
    public V remove(@NonNull Object key) {
        return !AndroidInstantRuntime.support($ipChange, "45449")
                ? key == null ? (V) null : super.remove(key)
                : (V) $ipChange.ipc$dispatch("45449", new Object[]{this, key});
    }

    @Override // java.util.concurrent.ConcurrentHashMap, java.util.concurrent.ConcurrentMap, java.util.Map
    public boolean remove(Object key, Object value) {
        // A null key reports false without touching the map.
        return AndroidInstantRuntime.support($ipChange, "45454")
                ? (Boolean) $ipChange.ipc$dispatch("45454", new Object[]{this, key, value})
                : key == null ? false : super.remove(key, value);
    }
}
