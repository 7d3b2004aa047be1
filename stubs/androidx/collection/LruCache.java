/*
 * Stand-in for androidx.collection.LruCache (AndroidX Collection library, not served here).
 * Same contract as the platform android.util.LruCache, which does the work.
 */
package androidx.collection;

public class LruCache<K, V> extends android.util.LruCache<K, V> {
    public LruCache(int maxSize) {
        super(maxSize);
    }
}
