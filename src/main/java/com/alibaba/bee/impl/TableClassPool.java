package com.alibaba.bee.impl;

import com.alibaba.bee.impl.table.TableEntry;
import com.alibaba.bee.impl.table.TableInfo;

import java.util.concurrent.ConcurrentHashMap;

/**
 * A pool of table class. To reduce the use of reflection, we use cache to save all the class info.
 */
public class TableClassPool {

    /**
     * key: the entity class, value: table info
     */
    private ConcurrentHashMap<Class<?>, TableInfo<?>> classCache = new ConcurrentHashMap<Class<?>, TableInfo<?>>();

    /**
     * Holder class is loaded on the first getInstance call, so the JVM creates the single pool
     * lazily and exactly once.
     */
    private static class InstanceHolder {
        public static TableClassPool sInstance = new TableClassPool();
    }

    public static TableClassPool getInstance() {
        return InstanceHolder.sInstance;
    }

    public void clear() {
        classCache.clear();
    }

    /**
     * Only get the entity from cache
     */
    public TableInfo<?> get(Class<? extends TableEntry> key) {
        return classCache.get(key);
    }

    /**
     * When there is no cache for this class, {@link TableInfo#toTableInfo(Class)} will be invoked and the result will
     * be cached.
     * Returns null if the key is null or the class cannot be converted to a {@link TableInfo}.
     */
    public TableInfo<?> getAndSet(Class<? extends TableEntry> key) {
        // A null key is never looked up or cached.
        if (key == null) {
            return null;
        }
        // Locking on the class object means two threads asking for the same class build its
        // TableInfo only once; different classes do not block each other.
        synchronized (key) {
            TableInfo<?> value = classCache.get(key);
            if (value == null) {
                value = TableInfo.toTableInfo(key);
                // A failed conversion is not cached, so the next call for that class tries again.
                if (value != null) {
                    put(key, value);
                }
            }
            return value;
        }
    }

    public void put(Class<? extends TableEntry> key, TableInfo<? extends TableEntry> value) {
        classCache.put(key, value);
    }

    public void remove(Class<? extends TableEntry> key) {
        classCache.remove(key);
    }

    private TableClassPool() {
    }

}
