package com.calteno.open.video.videocache.utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class LimitedSizeMap<K, V> extends LinkedHashMap<K, V> {
    private static int MAX_ENTRIES = 300;
    private final int maxEntries = MAX_ENTRIES;

    public LimitedSizeMap() {
        // MAX_ENTRIES is static, so each map keeps its own copy of the limit read at construction.
        // A negative config value makes the constructor throw.
        super(MAX_ENTRIES = VideoCacheAguaConfig.getPreloadAuthMaxCount(), 0.75f, true); //accessOrder true：基于访问顺序
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // In access order, the entry least recently read or written is dropped once size exceeds
        // the limit, e.g. on the 301st put.
        return size() > maxEntries;
    }
}
