/*
 * Runs Runnables once after a delay, at a fixed rate, or with a fixed delay between runs, and
 * Callables once after a delay, returning a Future for each.
 */
package com.alibaba.doraemon.impl.threadpool;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Delayed and periodic task scheduling (artifact "SCHEDULEDTHREAD").
 */
public interface ScheduledThread {
    Future<?> schedule(Runnable r, long delay, TimeUnit timeUnit);

    Future<?> scheduleAtFixedRate(Runnable r, long initialDelay, long delay, TimeUnit timeUnit);

    Future<?> scheduleWithFixedDelay(Runnable r, long initialDelay, long delay, TimeUnit timeUnit);

    <V> Future<V> schedule(Callable<V> c, long delay, TimeUnit timeUnit);
}
