/*
 * A LinkedHashMap in access order that drops its least recently used entry once it holds more than
 * maxCapacity entries.
 */
package com.alibaba.android.teleconf.data;

import java.util.LinkedHashMap;
import java.util.Map;

public class LRULinkedHashMap<K, V> extends LinkedHashMap<K, V> {

    private static final float DEFAULT_LOAD_FACTOR = 0.75f;
    private final int maxCapacity;

    public LRULinkedHashMap(int maxCapacity) {
        // The true flag orders entries by access, so each get moves an entry to the end and the
        // eldest is the least recently used.
        super(maxCapacity, DEFAULT_LOAD_FACTOR, true);
        this.maxCapacity = maxCapacity;
    }

    @Override
    public boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return size() > maxCapacity;
    }
}
