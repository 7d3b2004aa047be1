/*
 * A ConcurrentMap whose reads go straight to a volatile, unmodifiable snapshot without locking.
 * Every mutating method is synchronized and publishes a fresh unmodifiable HashMap copy, so
 * readers never see a half-applied change. Views returned by keySet, entrySet or values show the
 * snapshot taken at the time of the call and reject modification.
 */
package com.alibaba.doraemon;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentMap;

public class CopyOnWriteMap<K, V> implements ConcurrentMap<K, V> {

    /**
     * The snapshot is replaced, never changed in place; the volatile write makes each new snapshot
     * visible to unsynchronized readers.
     */
    private volatile Map<K, V> map;

    public CopyOnWriteMap() {
        map = Collections.emptyMap();
    }

    /**
     * Wraps the given map without copying it, so changes made through the caller's reference show
     * through until the first write here replaces the snapshot.
     */
    public CopyOnWriteMap(Map<K, V> map) {
        this.map = Collections.unmodifiableMap(map);
    }

    @Override
    public synchronized void clear() {
        map = Collections.emptyMap();
    }

    @Override
    public boolean containsKey(Object key) {
        return map.containsKey(key);
    }

    @Override
    public boolean containsValue(Object value) {
        return map.containsValue(value);
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        return map.entrySet();
    }

    @Override
    public V get(Object key) {
        return map.get(key);
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public Set<K> keySet() {
        return map.keySet();
    }

    @Override
    public synchronized V put(K key, V value) {
        // Each put copies the whole map, so a write costs time proportional to size; for example,
        // adding one key to a 1000-entry map copies all 1000 entries.
        Map<K, V> newCopyOnWriteMap = new HashMap<K, V>(map);
        V val = newCopyOnWriteMap.put(key, value);
        map = Collections.unmodifiableMap(newCopyOnWriteMap);
        return val;
    }

    @Override
    public synchronized void putAll(Map<? extends K, ? extends V> newData) {
        Map<K, V> newCopyOnWriteMap = new HashMap<K, V>(map);
        newCopyOnWriteMap.putAll(newData);
        map = Collections.unmodifiableMap(newCopyOnWriteMap);
    }

    @Override
    public synchronized V putIfAbsent(K key, V value) {
        // The check and the put are atomic only because this method and put share the same
        // monitor; reentrant locking lets it call put while holding it.
        if (!containsKey(key)) return put(key, value);
        else return get(key);
    }

    @Override
    public synchronized V remove(Object key) {
        Map<K, V> newCopyOnWriteMap = new HashMap<K, V>(map);
        V val = newCopyOnWriteMap.remove(key);
        map = Collections.unmodifiableMap(newCopyOnWriteMap);
        return val;
    }

    @Override
    public synchronized boolean remove(Object key, Object value) {
        if (containsKey(key) && get(key).equals(value)) {
            remove(key);
            return true;
        } else return false;
    }

    @Override
    public synchronized V replace(K key, V value) {
        if (containsKey(key)) {
            return put(key, value);
        } else return null;
    }

    @Override
    public synchronized boolean replace(K key, V oldValue, V newValue) {
        if (containsKey(key) && get(key).equals(oldValue)) {
            put(key, newValue);
            return true;
        } else return false;
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public Collection<V> values() {
        return map.values();
    }

}
