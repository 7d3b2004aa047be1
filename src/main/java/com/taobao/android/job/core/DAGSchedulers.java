package com.taobao.android.job.core;

/**
 * Entry point: builds a scheduler from a config.
 */
public final class DAGSchedulers {

    private DAGSchedulers() {
    }

    public static <T, R> DAGScheduler<T, R> with(DAGSchedulerConfig<T, R> config) {
        if (config == null) {
            throw new IllegalArgumentException("config must not be null");
        }
        return new DAGScheduler<T, R>(config);
    }
}
