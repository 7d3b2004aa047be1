/*
 * Scheduling handle with no state of its own: each method looks up the runner from
 * RunnerController and passes the task and timing to it unchanged. It returns the runner's Future,
 * which the caller can use to cancel the task or wait for it.
 */
package com.alibaba.alimei.sdk.threadpool.impl;

import com.alibaba.alimei.sdk.threadpool.ScheduledThread;
import com.alibaba.alimei.sdk.threadpool.runner.RunnerController;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class ScheduledThreadImpl implements ScheduledThread {

    /**
     * Protected, so instances come from subclasses such as the factory's DefaultScheduledThread.
     */
    protected ScheduledThreadImpl() {

    }

    @Override
    public Future<?> schedule(Runnable runnable, long delay, TimeUnit unit) {
        // The runner is fetched fresh on every call rather than stored in a field.
        return RunnerController.getThreadRunner().schedule(runnable, delay, unit);
    }

    @Override
    public <V> Future<V> schedule(Callable<V> callable, long delay, TimeUnit unit) {
        return RunnerController.getThreadRunner().schedule(callable, delay, unit);
    }


    @Override
    public Future<?> scheduleAtFixedRate(Runnable runnable, long initialDelay, long period,
                                         TimeUnit unit) {
        return RunnerController.getThreadRunner().scheduleAtFixedRate(runnable,
                initialDelay, period, unit);
    }

    @Override
    public Future<?> scheduleWithFixedDelay(Runnable runnable, long initialDelay, long delay,
                                            TimeUnit unit) {
        return RunnerController.getThreadRunner().scheduleWithFixedDelay(runnable,
                initialDelay, delay, unit);
    }

}
