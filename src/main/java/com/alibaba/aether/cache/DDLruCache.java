package com.alibaba.aether.cache;

import com.alibaba.doraemon.utils.LruCache;

/**
 * The shared least-recently-used cache under the name the aether caches use; clear() drops
 * every entry.
 */
public class DDLruCache<K, V> extends LruCache<K, V> {

    public DDLruCache(int maxSize) {
        super(maxSize);
    }

    public void clear() {
        evictAll();
    }
}
