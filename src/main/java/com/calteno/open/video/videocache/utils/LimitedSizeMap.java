package com.calteno.open.video.videocache.utils;

import java.util.LinkedHashMap;
import java.util.Map;

public class LimitedSizeMap<K, V> extends LinkedHashMap<K, V> {
    private static int MAX_ENTRIES = 300;

    public LimitedSizeMap() {
        // MAX_ENTRIES is static, so the most recently constructed map sets the limit for all
        // instances. A negative config value makes the constructor throw.
        super(MAX_ENTRIES = VideoCacheAguaConfig.getPreloadAuthMaxCount(), 0.75f, true); //accessOrder true：基于访问顺序
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // In access order, the entry least recently read or written is dropped once size exceeds
        // the limit, e.g. on the 301st put.
        return size() > MAX_ENTRIES;
    }
}
