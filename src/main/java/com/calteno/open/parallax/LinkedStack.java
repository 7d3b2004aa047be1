/*
 * Keeps keys in insertion order alongside a key-to-value map, so a caller can look up a value by
 * key and also find the key that was added just before a given one. put appends a key only on its
 * first insertion. remove drops the key from both structures. before looks the key up in the list
 * and returns the one ahead of it. Both structures are only changed together, so they hold the
 * same key set.
 */
package com.calteno.open.parallax;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.LinkedHashMap;
import java.util.LinkedList;

public class LinkedStack<K, V> {
    private static transient IpChange $ipChange;
    private final LinkedList<K> keys;
    private final LinkedHashMap<K, V> valueMap;

    public LinkedStack() {
        this.keys = new LinkedList<>();
        this.valueMap = new LinkedHashMap<>();
    }

    public K before(K key) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "16")) {
            return (K) change.ipc$dispatch("16", new Object[]{this, key});
        }
        // A missing key gives -1 and the first key gives 0, and both fail the check below and
        // return null. Example: with keys [A, B, C], before(C) finds index 2 and returns B.
        int i = keys.indexOf(key);
        if (i < 1) {
            return null;
        }
        return keys.get(i - 1);
    }

    public V get(K key) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "132")) {
            return (V) change.ipc$dispatch("132", new Object[]{this, key});
        }
        return valueMap.get(key);
    }

    public K getKey(int i) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "197")) {
            return (K) change.ipc$dispatch("197", new Object[]{this, i});
        }
        return keys.get(i);
    }

    public void put(K key, V value) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "319")) {
            change.ipc$dispatch("319", new Object[]{this, key, value});
            return;
        }
        // Putting a key again keeps its first list position and only replaces the map value.
        if (!valueMap.containsKey(key)) {
            keys.add(key);
        }
        valueMap.put(key, value);
    }

    public void remove(K key) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "432")) {
            change.ipc$dispatch("432", new Object[]{this, key});
            return;
        }
        keys.remove(key);
        valueMap.remove(key);
    }

    public int size() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "525")) {
            return (Integer) change.ipc$dispatch("525", new Object[]{this});
        }
        return keys.size();
    }
}
