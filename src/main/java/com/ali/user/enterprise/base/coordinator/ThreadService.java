/*
 * Executor from the host; when the provider returns one, CoordinatorWrapper sends every task to
 * it.
 */
package com.ali.user.enterprise.base.coordinator;

/**
 * 接入方提供的线程池，SDK 的后台任务交给它执行。
 */
public interface ThreadService {
    void execute(Runnable task);
}
