/*
 * Keeps one ReusablePoolItem per concrete class in a static map, so obtain and recycle route
 * objects to the queue for their exact class.
 */
package com.calteno.open.seer.util.reuse;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReusablePool {

    private static Map<Class<? extends IReusable>, ReusablePoolItem<? extends IReusable>> itemsByClass = new ConcurrentHashMap<>();

    private static <T extends IReusable> ReusablePoolItem<T> getPoolItem(Class<T> clazz) {
        ReusablePoolItem<T> poolItem = (ReusablePoolItem<T>) itemsByClass.get(clazz);
        if (poolItem == null) {
            poolItem = new ReusablePoolItem<>();
            // If two threads miss at once, putIfAbsent keeps the first item stored and both use
            // it.
            ReusablePoolItem<T> existing = (ReusablePoolItem<T>) itemsByClass.putIfAbsent(clazz, poolItem);
            if (existing != null) {
                poolItem = existing;
            }
        }
        return poolItem;
    }

    public static <T extends IReusable> T obtain(Class<T> tClass, Object... param) {
        return getPoolItem(tClass).obtain(tClass, param);
    }


    public static <T extends IReusable> void recycle(T reusable) {
        if (reusable != null) {
            // Keyed by runtime class, so a subclass instance goes to its own item, not to its
            // declared type's.
            ReusablePoolItem<T> poolItem = getPoolItem((Class<T>) reusable.getClass());
            poolItem.recycle(reusable);
        }
    }
}
