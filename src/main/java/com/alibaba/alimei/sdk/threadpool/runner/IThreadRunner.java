package com.alibaba.alimei.sdk.threadpool.runner;

import android.os.Handler;

import com.alibaba.alimei.sdk.threadpool.ThreadPriority;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Runs the SDK's background work; the host may inject its own (RunnerController.setThreadRunner).
 */
public interface IThreadRunner {

    void runTask(Callable<?> callable, Handler.Callback callback, String group, ThreadPriority priority);

    void runTask(String name, Callable<?> callable, Handler.Callback callback, String group, ThreadPriority priority);

    void cancelTask(Callable<?> callable, boolean interrupt);

    boolean isTaskCancelled(Callable<?> callable);

    void cancelGroup(String group, boolean interrupt);

    void pauseGroup(String group);

    void resumeGroup(String group);

    /**
     * Caps how many tasks of the group run at once; the rest wait in order. A count below 1 lifts
     * the cap.
     */
    void setGroupConcurrents(String group, int concurrents);

    Future<?> schedule(Runnable runnable, long delay, TimeUnit unit);

    Future<?> scheduleAtFixedRate(Runnable runnable, long initialDelay, long period, TimeUnit unit);

    Future<?> scheduleWithFixedDelay(Runnable runnable, long initialDelay, long delay, TimeUnit unit);

    /**
     * Runs callable after the delay; the returned future carries its result.
     */
    default <V> Future<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        final FutureTask<V> task = new FutureTask<V>(callable);
        schedule(task, delay, unit);
        return task;
    }
}
