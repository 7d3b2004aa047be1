/*
 * Runs submitted tasks one at a time, in submission order, on a single daemon thread shared by the
 * whole process. The instance is created on the first getInstance call through the holder class,
 * and execute is the only way in; null tasks are dropped.
 */
package com.valtaza.fluinre;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * One background worker for the Fluinre downloads and reports, so a session's steps run in order.
 */
public class FlunireExecutors {

    private final ExecutorService executor;

    private FlunireExecutors() {
        executor = Executors.newSingleThreadExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "fluinre-worker");
                // A daemon worker does not keep the JVM alive by itself.
                thread.setDaemon(true);
                return thread;
            }
        });
    }

    private static final class SingletonHolder {
        static final FlunireExecutors INSTANCE = new FlunireExecutors();
    }

    public static FlunireExecutors getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public void execute(Runnable runnable) {
        if (runnable != null) {
            executor.execute(runnable);
        }
    }
}
