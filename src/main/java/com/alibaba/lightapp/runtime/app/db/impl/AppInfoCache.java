/*
 * Keeps one process-wide cache, created lazily under a lock, that maps a string key to a map of
 * AppInfoModel values. Once it holds more than ten keys, it drops the one used least recently.
 */
package com.alibaba.lightapp.runtime.app.db.impl;

import com.alibaba.ariver.resource.api.models.AppInfoModel;

import java.util.LinkedHashMap;
import java.util.Map;

public final class AppInfoCache {
    final Map<String, Map<String, AppInfoModel>> cache = new H5LruCache(10);
    private static AppInfoCache instance = null;
    private boolean initialized = false;

    public static synchronized AppInfoCache getInstance() {
        if (instance == null) {
            instance = new AppInfoCache();
        }
        return instance;
    }

    private AppInfoCache() {
    }

    static class H5LruCache<K, V> extends LinkedHashMap<K, V> {
        private final int MAX_CACHE_SIZE;

        H5LruCache(int cacheSize) {
            // The initial capacity is ceil(10 / 0.75) + 1 = 15, so ten entries never force a
            // resize. The true flag orders entries by access instead of insertion, which makes
            // removeEldestEntry evict the least recently used key.
            super(((int) Math.ceil(((double) cacheSize) / 0.75d)) + 1, 0.75f, true);
            this.MAX_CACHE_SIZE = cacheSize;
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry entry) {
            // The map calls this after each insert, so an eleventh key removes the eldest one and
            // the size stays at ten.
            return size() > this.MAX_CACHE_SIZE;
        }
    }
}
