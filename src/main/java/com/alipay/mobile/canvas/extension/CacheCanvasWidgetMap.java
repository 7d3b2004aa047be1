package com.alipay.mobile.canvas.extension;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Apps (by id) whose canvas embed views are kept and reused when the page is left instead of being
 * destroyed. Filled at run time by whoever turns caching on for an app.
 */
public class CacheCanvasWidgetMap {
    private static final Set<String> CACHED = Collections.synchronizedSet(new HashSet<String>());

    public static void putCacheCanvasWidget(String appId) {
        if (appId != null) {
            CACHED.add(appId);
        }
    }

    public static void removeCacheCanvasWidget(String appId) {
        if (appId != null) {
            CACHED.remove(appId);
        }
    }

    /** True when appId was marked for cached embed views. */
    public static boolean getCacheCanvasWidget(String appId) {
        return appId != null && CACHED.contains(appId);
    }
}
