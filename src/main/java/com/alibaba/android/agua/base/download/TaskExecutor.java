/*
 * Runs tasks on a thread pool, wrapping each in a FutureTask kept in a map keyed by the original
 * Runnable so that cancel can find it. The map is guarded by this object's monitor.
 */
package com.alibaba.android.agua.base.download;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@Deprecated
public class TaskExecutor {
    private volatile ThreadPoolExecutor executor = null;
    private final Map<Runnable, FutureTask<Void>> futures = new HashMap<Runnable, FutureTask<Void>>();

    public TaskExecutor() {
        // Core size 0 with an unbounded queue makes the pool start one worker and queue the rest,
        // so tasks run one at a time.
        this.executor = new ThreadPoolExecutor(0, 3, 60, TimeUnit.SECONDS, new LinkedBlockingDeque(), new ThreadFactory() {
            private int threadCount = 0;

            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "Agua-task-" + this.threadCount++);
                return thread;
            }
        });
    }

    public synchronized void cancel(Runnable task) {
        if (!(task == null || this.executor == null)) {
            this.executor.remove(task);
            FutureTask<Void> future = this.futures.remove(task);
            if (future != null) {
                // false: a running task is not interrupted and finishes.
                future.cancel(false);
                this.executor.remove(future);
            }
        }
    }

    public synchronized void submit(Runnable task) {
        if (!(task == null || this.executor == null)) {
            FutureTask<Void> future = new FutureTask<Void>(task, null) {
                protected void done() {
                    synchronized (TaskExecutor.this) {
                        // Removes by value, so when a task is resubmitted under the same key, the
                        // old future's completion leaves the new entry in place.
                        futures.values().remove(this);
                    }
                }
            };
            this.futures.put(task, future);
            this.executor.execute(future);
        }
    }
}
