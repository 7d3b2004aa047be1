/*
 * Holds one process-wide pair of caches: layout heights keyed by a string, and snapshot images
 * keyed by the string LightFlutterCache builds. Both are created with MAX_CACHE_SIZE under fixed
 * subpaths, and every LightFlutterCache instance reads and writes them through getInstance.
 */
package cn.alrebex.android.flutter.enginegroup.cache;

import static cn.alrebex.android.flutter.enginegroup.utils.LightFlutterUtils.MAX_CACHE_SIZE;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import java.io.File;

@UiThread
public class LightFlutterGlobalCache {
    private final DiskMapLruCache<String, Integer> layoutCache = new DiskMapLruCache<>(MAX_CACHE_SIZE, "/light_flutter/layout_cache");
    private final DiskImageLruCache imageCache = new DiskImageLruCache(MAX_CACHE_SIZE, "/light_flutter/image_cache/");

    private LightFlutterGlobalCache() {
    }

    /**
     * Holder idiom: the instance is built on the first getInstance call, and JVM class
     * initialization guarantees a single instance across threads.
     */
    private static class InstanceHolder {
        static LightFlutterGlobalCache instance = new LightFlutterGlobalCache();
    }

    public static LightFlutterGlobalCache getInstance() {
        return InstanceHolder.instance;
    }

    @Nullable
    public File fetchImageFile(String key) {
        return imageCache.fetchImageFile(key);
    }

    public Integer fetchLayoutHeight(String key) {
        // Narrows whatever Number the cache holds to an Integer; an absent key gives null, which
        // preLayoutContainer treats as "use the declared height".
        Number value = layoutCache.get(key);
        return value != null ? value.intValue() : null;
    }

    public void offerLayoutHeight(String key, Integer height) {
        layoutCache.commit(key, height);
    }

    public void putImage(String key, @NonNull Bitmap bitmap) {
        imageCache.offerImage(key, bitmap);
    }

}
