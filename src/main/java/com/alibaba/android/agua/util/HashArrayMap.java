/*
 * Builds a multimap on HashMap that maps each key to a list of values; putElement appends to a
 * key's list and creates it on first use, while removeElement drops a matching value from that
 * list.
 */
package com.alibaba.android.agua.util;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

/**
 * A class similar to {@link HashMap<K, List<V>>}, except value must be a List.
 *
 * @param <K> key type
 * @param <V> value type
 */
public class HashArrayMap<K, V> extends HashMap<K, List<V>> {
    /**
     * When AndroidInstantRuntime.support accepts this hook for a method's id, that method hands
     * its arguments to ipc$dispatch and returns the result instead of running its own body.
     */
    private static transient IpChange $ipChange;

    public HashArrayMap<K, V> putElement(K key, V value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29958")) {
            return (HashArrayMap) ipChange.ipc$dispatch("29958", new Object[]{this, key, value});
        }
        // A duplicate value is appended again rather than merged.
        List<V> list = get(key);
        if (list == null) {
            list = new ArrayList<>();
            put(key, list);
        }

        // Returning this allows chaining: putElement(k, a).putElement(k, b) leaves [a, b] under k.
        list.add(value);
        return this;
    }

    public boolean removeElement(K key, V value) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "29963")) {
            return (boolean) ipChange.ipc$dispatch("29963", new Object[]{this, key, value});
        }
        if (key == null || value == null) {
            return false;
        }
        Collection<V> list = get(key);
        if (list != null) {
            // Removes only the first equal element, and the list stays in the map even when it
            // becomes empty.
            list.remove(value);
        }
        return false;
    }
}
