package com.taobao.android.job.core;

/**
 * What a stage does when a task fails (throws, or no task is registered for its id).
 */
public enum SchedulePolicy {
    /**
     * The tasks that depend on a failed task, directly or not, are skipped; the rest still run.
     */
    TERMINATING,
    /**
     * A failed task is recorded and its dependents run all the same.
     */
    NON_TERMINATING
}
