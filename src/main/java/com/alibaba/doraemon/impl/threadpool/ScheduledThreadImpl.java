/*
 * Implements ScheduledThread by passing each scheduling call, with its arguments unchanged, to the
 * shared TaskRunner from TaskRunner.getInstance(). The class keeps no state of its own. Before
 * delegating, each method asks AndroidInstantRuntime.support whether the static IpChange handles
 * its key. If it does, the arguments go to ipc$dispatch, with primitives boxed, and that result is
 * returned instead.
 */
package com.alibaba.doraemon.impl.threadpool;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class ScheduledThreadImpl implements ScheduledThread {
    private static transient IpChange $ipChange;

    /**
     * Protected, so instances come only from this package or from subclasses; there is nothing to
     * set up because all work goes to TaskRunner.
     */
    protected ScheduledThreadImpl() {
        /* Intentionally left empty. */
    }

    @Override
    public Future<?> schedule(Runnable r, long delay,
                              TimeUnit timeUnit) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34669")) {
            // ipc$dispatch takes an Object array, so the long delay is boxed into a Long and the
            // Object result is cast back to Future.
            return (Future<?>) ipChange.ipc$dispatch("34669", new Object[]{this, r, new Long(delay), timeUnit});
        }

        return TaskRunner.getInstance().schedule(r, delay, timeUnit);
    }

    @Override
    public Future<?> scheduleAtFixedRate(Runnable r, long initialDelay,
                                         long delay, TimeUnit timeUnit) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34727")) {
            return (Future<?>) ipChange.ipc$dispatch("34727", new Object[]{this, r, new Long(initialDelay), new Long(delay), timeUnit});
        }

        // The same four arguments are passed through in the same order; the initial delay and the
        // interval are interpreted by TaskRunner.
        return TaskRunner.getInstance().scheduleAtFixedRate(
                r, initialDelay, delay, timeUnit);
    }

    @Override
    public Future<?> scheduleWithFixedDelay(Runnable r, long initialDelay,
                                            long delay, TimeUnit timeUnit) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34737")) {
            return (Future<?>) ipChange.ipc$dispatch("34737", new Object[]{this, r, new Long(initialDelay), new Long(delay), timeUnit});
        }

        // Differs from scheduleAtFixedRate only in which TaskRunner method receives the identical
        // arguments.
        return TaskRunner.getInstance().scheduleWithFixedDelay(
                r, initialDelay, delay, timeUnit);
    }

    @Override
    public <V> Future<V> schedule(Callable<V> c, long delay,
                                  TimeUnit timeUnit) {

        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "34705")) {
            // The cast to Future<V> is unchecked, so V is taken on trust from the dispatched
            // result.
            return (Future<V>) ipChange.ipc$dispatch("34705", new Object[]{this, c, new Long(delay), timeUnit});
        }

        return TaskRunner.getInstance().schedule(c, delay, timeUnit);
    }
}
