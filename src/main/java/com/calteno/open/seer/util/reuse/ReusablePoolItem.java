/*
 * Holds up to 100 idle instances of one reusable class: obtain takes one or builds a new one by
 * its no-argument constructor, then fills it; recycle cleans an instance and queues it unless it
 * is already queued.
 */
package com.calteno.open.seer.util.reuse;

import java.lang.reflect.Constructor;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

public class ReusablePoolItem<T extends IReusable> {
    private LinkedBlockingQueue<T> pool;

    public ReusablePoolItem() {
        this.pool = new LinkedBlockingQueue<>(100);
    }

    /**
     * Identity hashes of instances now waiting in the queue, used to stop the same object being
     * queued twice.
     */
    private final Set<Integer> identityHashes = new HashSet<>();

    /**
     * @param tClass reusable class to obtain in pool
     * @return T reusable
     */
    T obtain(Class<T> tClass, Object... param) {
        T element = pool.poll();
        if (element == null) {
            try {
                Constructor<T> ctor = tClass.getDeclaredConstructor();
                ctor.setAccessible(true);

                // If the constructor is missing or throws, obtain returns null after printing the
                // trace.
                element = ctor.newInstance();
                element.fill(param);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            synchronized (identityHashes) {
                identityHashes.remove(System.identityHashCode(element));
            }
            element.fill(param);
        }
        return element;
    }

    /**
     * @param element to recycle
     */
    public void recycle(T element) {
        element.clean();
        int identityHash = System.identityHashCode(element);
        boolean contains;
        synchronized (identityHashes) {
            contains = identityHashes.contains(identityHash);
            if (!contains) {
                identityHashes.add(identityHash);
                // When 100 are already queued, offer refuses and the element is simply dropped.
                if (!this.pool.offer(element)) {
                    identityHashes.remove(identityHash);
                }
            }
        }
    }
}
