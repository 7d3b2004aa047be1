package com.taobao.android.job.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.RejectedExecutionException;

/**
 * Hands work to the given executor; with no executor (or once it refuses work) runs it on the
 * calling thread.
 */
final class TaskSchedulerImpl<T, R> implements TaskScheduler<T, R> {

    private final ExecutorService service;

    TaskSchedulerImpl(ExecutorService service) {
        this.service = service;
    }

    @Override
    public boolean isAsync() {
        return service != null && !service.isShutdown();
    }

    @Override
    public void submit(Runnable runnable) {
        if (isAsync()) {
            try {
                service.execute(runnable);
                return;
            } catch (RejectedExecutionException e) {
                // falls through to run inline
            }
        }
        runnable.run();
    }
}
