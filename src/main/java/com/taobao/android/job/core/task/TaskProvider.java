package com.taobao.android.job.core.task;

/**
 * Hands out the task registered under an id; null when there is none.
 */
public interface TaskProvider<T, R> {
    Task<T, R> provideTask(T id);
}
