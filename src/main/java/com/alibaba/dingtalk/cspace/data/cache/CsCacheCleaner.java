/*
 * Keeps a static registry of CacheProvider instances, which caches such as CsCache join when
 * constructed. Null or already-present providers are ignored, and adds and removes are
 * synchronized on the list.
 */
package com.alibaba.dingtalk.cspace.data.cache;

import java.util.LinkedList;
import java.util.List;

public class CsCacheCleaner {

    private static final List<CacheProvider> providers = new LinkedList<>();

    public static void registerCacheProvider(CacheProvider provider) {
        if (provider == null || providers.contains(provider)) {
            return;
        }
        synchronized (providers) {
            providers.add(provider);
        }
    }

    public static void unregisterCacheProvider(CacheProvider provider) {
        if (provider == null || !providers.contains(provider)) {
            return;
        }
        synchronized (providers) {
            providers.remove(provider);
        }
    }
}
