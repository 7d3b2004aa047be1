/*
 * Schedules SDK work once after a delay, or repeatedly at a fixed rate or with a fixed delay; the
 * returned Future lets the caller cancel it or read a Callable's result.
 */
package com.alibaba.alimei.sdk.threadpool;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Delayed and periodic SDK work.
 */
public interface ScheduledThread {

    Future<?> schedule(Runnable runnable, long delay, TimeUnit unit);

    <V> Future<V> schedule(Callable<V> callable, long delay, TimeUnit unit);

    Future<?> scheduleAtFixedRate(Runnable runnable, long initialDelay, long period, TimeUnit unit);

    Future<?> scheduleWithFixedDelay(Runnable runnable, long initialDelay, long delay, TimeUnit unit);
}
