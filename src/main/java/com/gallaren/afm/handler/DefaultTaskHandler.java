/*
 * Runs background work on one shared cached thread pool, and hands out a separate, newly built
 * pool each time one is requested.
 */
package com.gallaren.afm.handler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Default implementation of {@link BackgroundTaskHandler}
 */
public class DefaultTaskHandler implements BackgroundTaskHandler {
    private final ExecutorService executor;

    public DefaultTaskHandler() {
        executor = Executors.newCachedThreadPool();
    }

    @Override
    public ThreadPoolExecutor acquireNormalThreadPoolExecutor() {
        // Every call builds a new pool with no core threads and no upper limit; the
        // SynchronousQueue passes each task straight to a thread, and idle threads end after 60
        // seconds.
        return new ThreadPoolExecutor(0,
                Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS,
                new SynchronousQueue<>());
    }

    @Override
    public void execute(Runnable runnable) {
        // submit wraps the task in a Future that is dropped, so an exception thrown by the
        // runnable is stored there and never reaches the thread.
        executor.submit(runnable);
    }
}
