package com.taobao.android.job.core.task;

/**
 * One unit of work in a DAG stage, identified by its id. A task that should run immediately runs
 * on the thread that schedules the stage (the main thread for the launch stages); the others run
 * on the scheduler's executor.
 *
 * @param <T> type of the task id
 * @param <R> type of the result
 */
public abstract class Task<T, R> {

    private T id;
    private volatile boolean runImmediately;

    public T getId() {
        return id;
    }

    public void setId(T id) {
        this.id = id;
    }

    /**
     * Whether the task runs on the scheduling thread instead of the executor.
     */
    public boolean shouldRunImmediately() {
        return runImmediately;
    }

    public void shouldRunImmediately(boolean immediately) {
        this.runImmediately = immediately;
    }

    /**
     * Runs the work and returns its result.
     */
    public abstract R execute();

    @Override
    public String toString() {
        return "Task[" + id + "]";
    }
}
