/*
 * Background work can either be submitted to the returned ThreadPoolExecutor or be run directly
 * through execute.
 */
package com.gallaren.afm.handler;

import java.util.concurrent.ThreadPoolExecutor;

/**
 * 后台任务执行
 */
public interface BackgroundTaskHandler {

    ThreadPoolExecutor acquireNormalThreadPoolExecutor();

    void execute(Runnable runnable);
}
