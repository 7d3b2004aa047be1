package com.taobao.android.job.core.task;

/**
 * Optional hook of a stage: wraps or replaces the task the provider gave for an id before it
 * runs. Returning the given task unchanged keeps it.
 */
public interface TaskFactory<T, R> {
    Task<T, R> newTask(T id, Task<T, R> provided);
}
