/*
 * Creates one TaskSchedulerImpl from a nullable ExecutorService at construction and hands that
 * same scheduler to package code through getScheduler.
 */
package com.taobao.android.job.core;

import androidx.annotation.Nullable;

import java.util.concurrent.ExecutorService;

public class DAGSchedulerConfig<T, R> {
    private final TaskScheduler<T, R> scheduler;

    public DAGSchedulerConfig(@Nullable ExecutorService service) {
        this.scheduler = new TaskSchedulerImpl<>(service);
    }

    TaskScheduler<T, R> getScheduler() {
        return scheduler;
    }

}
