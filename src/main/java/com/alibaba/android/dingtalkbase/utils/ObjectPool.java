/*
 * Reuses holder objects through one free list per content class. obtain pops a holder from the
 * list for the requested class or creates a new one. recycle pushes a holder back onto the list
 * keyed by its content's runtime class.
 */
package com.alibaba.android.dingtalkbase.utils;

import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ObjectPool<T> {
    /**
     * Once a list holds this many holders, recycle drops further ones.
     */
    private static final int MAX_POOL_SIZE = 50;
    private static Map<Class<?>, LinkedList<ObjectPool>> pools = new ConcurrentHashMap<Class<?>, LinkedList<ObjectPool>>(16);

    public T content;

    private ObjectPool() {}

    public static <T> ObjectPool<T> obtain(Class<T> cls) {
        if (cls == null) {
            throw new IllegalArgumentException("cls = null");
        }
        LinkedList<ObjectPool> queue = pools.get(cls);
        if (queue != null) {
            synchronized (queue) {
                if (!queue.isEmpty()) {
                    return queue.removeFirst();
                }
            }
        } else {
            // A class's list is created only here, so a holder whose content class was never
            // passed to obtain is not kept by recycle.
            pools.put(cls, new LinkedList<ObjectPool>());
        }
        return new ObjectPool<T>();
    }

    public void recycle() {
        // A holder with null content has no class to key on, so it is discarded; recycle does not
        // clear content.
        if (content == null) {
            return;
        }
        Class<?> cls = content.getClass();
        LinkedList<ObjectPool> queue = pools.get(cls);
        if (queue != null && queue.size() < MAX_POOL_SIZE) {
            synchronized (queue) {
                queue.add(this);
            }
        }
    }
}
