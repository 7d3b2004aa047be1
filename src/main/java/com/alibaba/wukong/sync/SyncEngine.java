package com.alibaba.wukong.sync;

import android.text.TextUtils;

import com.alibaba.wukong.sync.upstream.SyncDispatcher;
import com.alibaba.wukong.sync.upstream.SyncKeys;
import com.alibaba.wukong.sync.upstream.SyncRuntime;
import com.selrovel.idl.client.ServiceFactory;

import java.util.concurrent.Executor;

/**
 * A interface representation entry of sync entire functions
 */
public class SyncEngine {

    /**
     * Add sync data listener for sync data handling
     */
    public static void addSyncListener(Class<?> client, String group, SyncListener<?> listener) {
        String key = SyncKeys.buildKey(client, group);
        SyncDispatcher.getInstance().addListener(key, (SyncListener) listener);
    }

    public static <T> T get(Class<T> clazz) {
        return ServiceFactory.get(clazz);
    }

    /**
     * Set thread pool for sync data handler dispatching
     *
     * @param executor thread pool
     */
    public static void setThreadPool(Executor executor) {
        SyncRuntime.getInstance().setExecutor(executor);
    }

    /**
     * start sync engine
     * @param key sync connect key
     */
    public static void start(final String key) {
        new StringBuilder().append("start ").append(key);
        // The runtime is initialised and given the key before the check. An empty or null key
        // therefore is still set, and the dispatcher is not started.
        SyncRuntime.getInstance().init();
        SyncRuntime.getInstance().setKey(key);
        if (TextUtils.isEmpty(key)) {
            throw new NullPointerException("SyncEngine launch error, invalid key.");
        }

        SyncDispatcher.getInstance().start();
    }

    /**
     * stop sync engine
     */
    public static void stop() {
        // The key is cleared before the dispatcher stops.
        SyncRuntime.getInstance().setKey((String) null);
        SyncDispatcher.getInstance().stop();
    }
}
