/*
 * Wraps a ScheduledThreadPoolExecutor of daemon threads for immediate and delayed connection work.
 * schedule records each pending StoppableTask's future in a map so that remove can cancel it. A
 * task clears its own entry when it runs, and a stopped task is skipped when its time comes.
 */
package com.selrovel.protocol.android;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs connection tasks, now or after a delay, on daemon threads.
 */
public class TaskExecutor {

    private final ScheduledThreadPoolExecutor executor;
    private final Map<StoppableTask, ScheduledFuture<?>> scheduled = new ConcurrentHashMap<StoppableTask, ScheduledFuture<?>>();

    public TaskExecutor() {
        this("lwp-task", 2);
    }

    protected TaskExecutor(final String name, int threads) {
        final AtomicInteger count = new AtomicInteger(1);
        executor = new ScheduledThreadPoolExecutor(threads, new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                // Threads are named name-1, name-2 and so on, e.g. lwp-task-1 in the default pool;
                // as daemons they do not keep the process alive.
                Thread t = new Thread(r, name + "-" + count.getAndIncrement());
                t.setDaemon(true);
                return t;
            }
        });
        // Cancelled futures leave the work queue at once instead of waiting out their delay.
        executor.setRemoveOnCancelPolicy(true);
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Runs the task after its delay, unless stopped or removed first.
     */
    public void schedule(final StoppableTask task) {
        final AtomicBoolean started = new AtomicBoolean(false);
        ScheduledFuture<?> future = executor.schedule(new Runnable() {
            @Override
            public void run() {
                started.set(true);
                scheduled.remove(task);
                // stop() only sets a flag; the task still waits out its delay and is dropped here.
                if (!task.isStopped()) {
                    task.run();
                }
            }
        }, Math.max(0L, task.delay), TimeUnit.MILLISECONDS);
        scheduled.put(task, future);
        // If the task ran before put, the entry just added would never be cleared. This removes
        // it, and only while it still maps to this future.
        if (started.get()) {
            scheduled.remove(task, future);
        }
    }

    public void remove(StoppableTask task) {
        if (task == null) {
            return;
        }
        ScheduledFuture<?> future = scheduled.remove(task);
        if (future != null) {
            // false means a run already under way is not interrupted.
            future.cancel(false);
        }
    }

    public void shutdown() {
        // Interrupts running tasks and drops queued ones; the executor rejects later execute or
        // schedule calls.
        executor.shutdownNow();
        scheduled.clear();
    }

    /**
     * A named task run once after a delay; stop() keeps it from running.
     */
    public abstract static class StoppableTask implements Runnable {

        public final String name;
        public final long delay;
        private volatile boolean stopped = false;

        public StoppableTask(String name) {
            this(name, 0L);
        }

        public StoppableTask(String name, long delay) {
            this.name = name;
            this.delay = delay;
        }

        public void stop() {
            stopped = true;
        }

        public boolean isStopped() {
            return stopped;
        }

        @Override
        public String toString() {
            return name;
        }
    }
}
