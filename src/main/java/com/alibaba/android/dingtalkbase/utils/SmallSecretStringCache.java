package com.alibaba.android.dingtalkbase.utils;

import androidx.annotation.Nullable;
import androidx.collection.LruCache;

/**
 * 小字段加密缓存
 */
public class SmallSecretStringCache {
    private SmallSecretStringCache() {}

    /**
     * Holds up to 1000 entries, because the default LruCache size counts one per entry. The least
     * recently used entries are evicted first.
     */
    private static final LruCache<String, String> cache = new LruCache<String, String>(1000);

    public static void evictAll() {
        synchronized (cache) {
            cache.evictAll();
        }
    }

    @Nullable
    public static String getSecret(String real) {
        if (real == null) return null;

        // The lookup and the put happen under one lock, so concurrent calls for the same input
        // encrypt it only once. Null input returns null and is never cached; neither is a failed
        // encryption, which also returns null.
        synchronized (cache) {
            String cachedSecret = cache.get(real);
            if (cachedSecret != null) {
                return cachedSecret;
            } else {
                String enrypted = EncyptSmallSecretUtil.encryptAndBase64(real);
                if (enrypted != null) {
                    cache.put(real, enrypted);
                }
                return enrypted;
            }
        }
    }

}
