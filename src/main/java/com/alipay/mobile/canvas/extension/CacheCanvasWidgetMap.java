package com.alipay.mobile.canvas.extension;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Apps (by id) whose canvas embed views are kept and reused when the page is left instead of being
 * destroyed. Nothing in this app marks one yet, so every embed view is destroyed with its page.
 */
public class CacheCanvasWidgetMap {
    private static final Set<String> CACHED = Collections.synchronizedSet(new HashSet<String>());

    /** True when appId was marked for cached embed views. */
    public static boolean getCacheCanvasWidget(String appId) {
        return appId != null && CACHED.contains(appId);
    }
}
