/*
 * A concurrent multimap: each key maps to a copy-on-write list that putElement creates on first
 * use and removeElement takes single values out of. A list is not removed from the map when it
 * becomes empty.
 */
package com.alibaba.android.agua.util;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class ConcurrentArrayMap<K, V> extends ConcurrentHashMap<K, Collection<V>> {
    public ConcurrentArrayMap<K, V> putElement(K key, V value) {
        Collection<V> values = get(key);
        if (values == null) {
            values = new CopyOnWriteArrayList<>();
            // Another thread may have put a list for the key meanwhile; that one is kept and used.
            Collection<V> existing = putIfAbsent(key, values);
            if (existing != null) {
                values = existing;
            }
        }
        // CopyOnWriteArrayList lets this add run alongside other adds and iterations without
        // locking; duplicate values are kept.
        values.add(value);
        return this;
    }

    public boolean removeElement(K key, V value) {
        // A null key or value skips the lookup, since ConcurrentHashMap.get rejects a null key.
        if (key != null && value != null) {
            final Collection<V> valueList = get(key);

            if (valueList != null) {
                valueList.remove(value);
            }
        }
        return false;
    }
}
