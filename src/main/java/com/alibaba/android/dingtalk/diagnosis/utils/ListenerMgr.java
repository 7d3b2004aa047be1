/*
 * A listener registry. register and unregister change a concurrent queue while holding a lock on
 * that queue. startNotify copies the queue under the same lock, then calls the callback for each
 * listener outside it, so callbacks can change the registry without affecting the pass in
 * progress. Exceptions from a callback are logged and the pass continues, except in debug mode,
 * where they are rethrown.
 */
package com.alibaba.android.dingtalk.diagnosis.utils;

import android.util.Log;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ListenerMgr<T> {
    public static final String TAG = "ListenerMgr";

    private final ConcurrentLinkedQueue<T> listeners = new ConcurrentLinkedQueue<>();

    /**
     * Static, so one setDebug call changes the rethrow behaviour for every ListenerMgr instance.
     */
    private static boolean debug;

    public static void setDebug(boolean debug) {
        ListenerMgr.debug = debug;
    }

    public void clear() {
        synchronized (listeners) {
            listeners.clear();
        }
    }

    public boolean isEmpty() {
        return size() <= 0;
    }

    public void register(T listener) {
        if (listener == null) {
            return;
        }

        synchronized (listeners) {
            // Identity (==), not equals, decides duplicates. Registering the same object twice
            // keeps one entry, while two equal but distinct objects are both kept.
            boolean had = false;
            Iterator<T> it = listeners.iterator();
            while (it.hasNext()) {
                T object = it.next();
                if (object == null) {
                    it.remove();
                } else if (object == listener) {
                    had = true;
                }
            }

            if (!had) {
                listeners.add(listener);
            }
        }
    }

    public int size() {
        synchronized (listeners) {
            return listeners.size();
        }
    }

    public void startNotify(INotifyCallback<T> callback) {
        ConcurrentLinkedQueue<T> copyListeners = null;
        synchronized (listeners) {
            if (listeners.size() > 0) {
                // The snapshot is taken under the lock; the callbacks below see the listeners as
                // they were at this moment.
                copyListeners = new ConcurrentLinkedQueue<>(listeners);
            }
        }

        if (copyListeners != null) {
            for (T listener : copyListeners) {
                if (listener != null) {
                    try {
                        callback.onNotify(listener);
                    } catch (Throwable e) {
                        Log.e(TAG, e.toString(), e);

                        // debug模式，直接抛出异常
                        if (debug) {
                            // Wrapping in RuntimeException ends the loop, so in debug mode the
                            // listeners after the failing one are not notified.
                            throw new RuntimeException(e);
                        }
                    }

                }
            }
        }
    }

    public void unregister(T listener) {
        if (listener == null) {
            return;
        }

        synchronized (listeners) {
            Iterator<T> it = listeners.iterator();
            while (it.hasNext()) {
                T l = it.next();
                // Removes only the first identical entry and returns. register keeps at most one
                // entry per object, so that is the only one.
                if (l == listener) {
                    it.remove();
                    return;
                }
            }
        }
    }

    public interface INotifyCallback<T> {
        void onNotify(T listener);
    }
}
