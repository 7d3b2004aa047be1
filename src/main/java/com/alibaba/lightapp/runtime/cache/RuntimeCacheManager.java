/*
 * Tracks per string key whether some work is in progress, using a process-wide concurrent map:
 * start marks a key running, isRunning reports it and finish clears it. All three ignore a null or
 * empty key.
 */
package com.alibaba.lightapp.runtime.cache;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class RuntimeCacheManager {

    private static RuntimeCacheManager sInstance;

    private Map<String, Status> statusByKey = new ConcurrentHashMap<String, Status>();

    private RuntimeCacheManager() {
    }

    public static synchronized RuntimeCacheManager getInstance() {
        if (sInstance == null) {
            sInstance = new RuntimeCacheManager();
        }

        return sInstance;
    }

    public void finish(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }

        statusByKey.remove(key);
    }

    public boolean isRunning(String key) {
        boolean isRunning = false;

        if (TextUtils.isEmpty(key)) {
            return isRunning;
        }

        // the stored status is left in place by this check
        Status status = statusByKey.get(key);
        // Repeated calls for the same key return true until finish is called.
        isRunning = status == Status.RUNNING;
        return isRunning;
    }

    public void start(String key) {
        if (TextUtils.isEmpty(key)) {

            return;
        }

        statusByKey.put(key, Status.RUNNING);
    }

    /**
     * Only RUNNING is ever stored; finish removes the key instead of storing FINISH, so a key that
     * is unseen or finished reads as not running.
     */
    enum Status {
        INIT,
        RUNNING,
        FINISH,
    }
}
