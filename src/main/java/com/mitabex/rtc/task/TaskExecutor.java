/*
 * Holds a main-thread Handler and a single shared TaskThreadPoolExecutor, each created lazily on
 * first use. Both use double-checked locking on the class, and the volatile fields make sure
 * another thread sees a fully built instance.
 */
package com.mitabex.rtc.task;

import android.os.Handler;
import android.os.Looper;

/**
 * 任务调度入口：提供主线程 Handler 与共享的并发线程池
 */
public final class TaskExecutor {
    private static volatile Handler sMainThreadHandler;
    private static volatile TaskThreadPoolExecutor sExecutor;

    private TaskExecutor() {
    }

    public static Handler getMainThreadHandler() {
        if (sMainThreadHandler == null) {
            synchronized (TaskExecutor.class) {
                if (sMainThreadHandler == null) {
                    // Bound to the main looper, so whatever is posted through this handler runs on
                    // the UI thread no matter which thread posts it.
                    sMainThreadHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sMainThreadHandler;
    }

    public static void execute(SimpleTask task) {
        if (sExecutor == null) {
            synchronized (TaskExecutor.class) {
                if (sExecutor == null) {
                    sExecutor = new TaskThreadPoolExecutor(true);
                }
            }
        }
        // All tasks go to one shared pool; nothing here shuts it down.
        sExecutor.execute(task);
    }
}
