/*
 * Holds per-object attributes in a lazily created identity map, with one attribute holder per key.
 * attr creates the map on first use with a compare-and-set, then finds or creates the holder for a
 * key under the map's lock; the typed helpers and getAndRemove build on attr and hasAttr. Each
 * holder keeps a reference to the map so it can delete its own entry when removed.
 */
package com.selrovel.protocol.attribute;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

/**
 * Default {@link AttributeMap} implementation.
 * Be aware that it not support automatic expire of {@link Attribute}s.
 */
public class DefaultAttributeMap implements AttributeMap {

    private static final AtomicReferenceFieldUpdater<DefaultAttributeMap, Map> updater;

    static {
        AtomicReferenceFieldUpdater<DefaultAttributeMap, Map> u;


        // The field name string must match the volatile map field below, or class initialisation
        // fails.
        u = AtomicReferenceFieldUpdater.newUpdater(DefaultAttributeMap.class, Map.class, "map");

        updater = u;
    }

    @SuppressWarnings("UnusedDeclaration")
    private volatile Map<AttributeKey<?>, Attribute<?>> map;

    @Override
    public <T> Attribute<T> attr(AttributeKey<T> key) {



        Map<AttributeKey<?>, Attribute<?>> map = this.map;
        if (map == null) {
            map = new IdentityHashMap<AttributeKey<?>, Attribute<?>>(2);
            // If another thread installed a map first, ours is dropped and the winner is used, so
            // all threads share one map.
            if (!updater.compareAndSet(this, null, map)) {
                map = this.map;
            }
        }

        synchronized (map) {
            @SuppressWarnings("unchecked")
            Attribute<T> attr = (Attribute<T>) map.get(key);
            if (attr == null) {
                attr = new DefaultAttribute<T>(map, key);
                map.put(key, attr);
            }
            return attr;
        }
    }

    public boolean booleanAttr(AttributeKey<Boolean> key) {



        return booleanAttr(key, false);
    }

    /**
     * Calling attr inserts an empty holder for the key as a side effect, so hasAttr returns true
     * afterwards even if no value was ever set.
     */
    public boolean booleanAttr(AttributeKey<Boolean> key, boolean def) {



        Attribute<Boolean> attr = attr(key);
        if (attr.get() != null) {
            return attr.get();
        }

        return def;
    }

    public int intAttr(AttributeKey<Integer> key) {



        // Checks hasAttr first so that reading does not insert a holder; an absent key or a null
        // value gives 0.
        Integer value = hasAttr(key) ? attr(key).get() : null;
        return value != null ? value : 0;
    }

    @Override
    public boolean hasAttr(AttributeKey attribute) {



        Map<AttributeKey<?>, Attribute<?>> map = this.map;
        if (map == null) {
            return false;
        }
        synchronized (map) {
            return map.containsKey(attribute);
        }
    }

    @Override
    public <T> T getAndRemove(AttributeKey<T> key) {



        return hasAttr(key) ? attr(key).getAndRemove() : null;
    }

    public class DefaultAttribute<T> extends AtomicReference<T> implements Attribute<T> {

        private final Map<AttributeKey<?>, Attribute<?>> map;
        private final AttributeKey<T> key;

        public DefaultAttribute(Map<AttributeKey<?>, Attribute<?>> map, AttributeKey<T> key) {
            this.key = key;
            this.map = map;
        }

        private void remove0() {



            synchronized (map) {
                map.remove(key);
            }
        }

        @Override
        public AttributeKey<T> key() {



            return key;
        }

        @Override
        public boolean exists() {



            return get() != null;
        }

        @Override
        public T getAndRemove() {



            // The value is cleared atomically before the map entry is dropped, so the old value is
            // handed out once.
            T oldValue = getAndSet(null);
            remove0();
            return oldValue;
        }

        @Override
        public void remove() {



            set(null);
            remove0();
        }
    }
}
