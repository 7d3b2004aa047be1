package com.taobao.android.job.core;

/**
 * Runs the pieces of work a stage hands it: on a worker pool, or on the calling thread when it
 * has none.
 */
interface TaskScheduler<T, R> {

    /**
     * True when {@link #submit(Runnable)} runs the work on another thread.
     */
    boolean isAsync();

    void submit(Runnable runnable);
}
