package com.renretra.tv.lib.ali_tvsharelib.all.utils;

import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread helpers: main-thread checks, a record of the thread some work started on, and a small
 * worker pool for background jobs.
 */
public class ThreadUtil {

    /**
     * Remembers the thread it was created on, so later calls can check they run on that same
     * thread.
     */
    public static class SameThreadUtil {
        private final Thread thread;

        private SameThreadUtil(Thread thread) {
            this.thread = thread;
        }

        public boolean isSameThread() {
            return Thread.currentThread() == thread;
        }
    }

    private static final AtomicInteger threadCnt = new AtomicInteger();
    private static ExecutorService executor;

    public static boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    public static SameThreadUtil createSameThreadUtil() {
        return new SameThreadUtil(Thread.currentThread());
    }

    /**
     * Runs the task on a background worker thread.
     */
    public static Future<?> submit(Runnable task) {
        AssertEx.logic(task != null);
        return workers().submit(task);
    }

    private static synchronized ExecutorService workers() {
        if (executor == null) {
            executor = Executors.newCachedThreadPool(new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread t = new Thread(r, "tvsharelib-worker-" + threadCnt.incrementAndGet());
                    t.setDaemon(true);
                    return t;
                }
            });
        }
        return executor;
    }
}
