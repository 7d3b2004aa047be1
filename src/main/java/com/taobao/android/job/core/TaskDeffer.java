package com.taobao.android.job.core;

import com.taobao.android.job.core.task.Task;

/**
 * Optional hook of a stage: may take a ready task away from the stage to run it later itself.
 * A deferred task counts as done for its dependents.
 */
public interface TaskDeffer<T, R> {
    /**
     * @return true if the task was taken over and must not run now
     */
    boolean defer(Task<T, R> task);
}
