/*
 * Stand-in for androidx.collection.SimpleArrayMap (AndroidX Collection library, not served here).
 * A small insertion-ordered map with index access (keyAt / valueAt).
 */
package androidx.collection;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class SimpleArrayMap<K, V> {
    final LinkedHashMap<K, V> mMap;

    public SimpleArrayMap() {
        mMap = new LinkedHashMap<>();
    }

    public SimpleArrayMap(int capacity) {
        mMap = new LinkedHashMap<>(Math.max(capacity, 1));
    }

    public SimpleArrayMap(SimpleArrayMap<K, V> map) {
        this();
        if (map != null) {
            mMap.putAll(map.mMap);
        }
    }

    public void clear() {
        mMap.clear();
    }

    /**
     * The body is empty in this stub, while the library grows its storage to the given size ahead
     * of time.
     */
    public void ensureCapacity(int minimumCapacity) {
    }

    public boolean containsKey(Object key) {
        return mMap.containsKey(key);
    }

    public int indexOfKey(Object key) {
        int i = 0;
        for (K k : mMap.keySet()) {
            if (k == null ? key == null : k.equals(key)) {
                return i;
            }
            i++;
        }
        return -1;
    }

    public boolean containsValue(Object value) {
        return mMap.containsValue(value);
    }

    public V get(Object key) {
        return mMap.get(key);
    }

    public V getOrDefault(Object key, V defaultValue) {
        return mMap.containsKey(key) ? mMap.get(key) : defaultValue;
    }

    /**
     * Positions follow insertion order here, while the library keeps entries sorted by key hash
     * code, so keyAt, valueAt, setValueAt, indexOfKey and removeAt can see another order.
     */
    public K keyAt(int index) {
        return new ArrayList<>(mMap.keySet()).get(index);
    }

    public V valueAt(int index) {
        return new ArrayList<>(mMap.values()).get(index);
    }

    public V setValueAt(int index, V value) {
        return mMap.put(keyAt(index), value);
    }

    public boolean isEmpty() {
        return mMap.isEmpty();
    }

    public V put(K key, V value) {
        return mMap.put(key, value);
    }

    public void putAll(SimpleArrayMap<? extends K, ? extends V> array) {
        mMap.putAll(array.mMap);
    }

    public V putIfAbsent(K key, V value) {
        return mMap.putIfAbsent(key, value);
    }

    public V remove(Object key) {
        return mMap.remove(key);
    }

    public V removeAt(int index) {
        return mMap.remove(keyAt(index));
    }

    public int size() {
        return mMap.size();
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object instanceof SimpleArrayMap) {
            return mMap.equals(((SimpleArrayMap<?, ?>) object).mMap);
        }
        if (object instanceof Map) {
            return mMap.equals(object);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return mMap.hashCode();
    }

    @Override
    public String toString() {
        return mMap.toString();
    }
}
