/*
 * Holds one process-wide store of arbitrary values, grouped by namespace and then by opId, and
 * reached through a singleton held in a nested class. put creates the map for a namespace on first
 * use. get returns null for an unknown namespace or key. clear(namespace) empties a group but
 * keeps it. All three methods are synchronized on the current instance.
 */
package com.alibaba.android.agua.resourcefetch.fetcher;

import com.alibaba.android.agua.util.TraceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于集中管理，每个Fetcher的缓存数据
 */
public final class FetcherCacheManager {
    private Map<String, Map<String, Object>> caches = new HashMap<>();

    public static class SingletonHolder {
        static FetcherCacheManager instance = new FetcherCacheManager();

        private SingletonHolder() {
        }

        static void recreateInstance() {
            // reset swaps in an empty instance; anyone who kept the result of an earlier
            // getInstance call keeps the old instance and its data.
            instance = new FetcherCacheManager();
        }
    }
    public static FetcherCacheManager getInstance() {
        return FetcherCacheManager.SingletonHolder.instance;
    }

    public static void reset() {
        FetcherCacheManager.SingletonHolder.recreateInstance();
    }

    private FetcherCacheManager() {
    }

    public synchronized void clear(String namespace) {
        Map<String, Object> map = caches.get(namespace);
        if (map != null) {
            map.clear();
        }
    }

    public synchronized <T> T get(String namespace, String opId) {
        Map<String, Object> map = caches.get(namespace);
        if (map == null) {
            return null;
        }
        T t = null;
        try {
            t = (T) map.get(opId);
        } catch (ClassCastException ce) {
            TraceUtil.errorAndMonitor("get", ce);
        }
        return t;
    }

    public synchronized <T> void put(String namespace, String opId, T value) {
        Map<String, Object> map = caches.get(namespace);
        if (map == null) {
            map = new HashMap<>(5);
            caches.put(namespace, map);
        }
        map.put(opId, value);
    }
}
