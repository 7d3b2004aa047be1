/*
 * Stand-in for androidx.collection.ArrayMap (AndroidX Collection library, not served here).
 * A SimpleArrayMap that is also a java.util.Map.
 */
package androidx.collection;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public class ArrayMap<K, V> extends SimpleArrayMap<K, V> implements Map<K, V> {

    public ArrayMap() {
        super();
    }

    public ArrayMap(int capacity) {
        super(capacity);
    }

    public ArrayMap(SimpleArrayMap<K, V> map) {
        super(map);
    }

    public boolean containsAll(Collection<?> collection) {
        return keySet().containsAll(collection);
    }

    @Override
    public void putAll(Map<? extends K, ? extends V> map) {
        mMap.putAll(map);
    }

    public boolean removeAll(Collection<?> collection) {
        return keySet().removeAll(collection);
    }

    public boolean retainAll(Collection<?> collection) {
        return keySet().retainAll(collection);
    }

    @Override
    public Set<Entry<K, V>> entrySet() {
        return mMap.entrySet();
    }

    @Override
    public Set<K> keySet() {
        return mMap.keySet();
    }

    @Override
    public Collection<V> values() {
        return mMap.values();
    }
}
