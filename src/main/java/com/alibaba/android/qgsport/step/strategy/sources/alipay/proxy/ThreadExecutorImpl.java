/*
 * Runs SDK work on a single worker thread. Only execute dispatches commands, while
 * executeDetectorOnly and post discard the commands they receive.
 */
package com.alibaba.android.qgsport.step.strategy.sources.alipay.proxy;

import com.alibaba.health.pedometer.core.proxy.ThreadExecutor;
import com.alibaba.health.pedometer.core.proxy.impl.WorkThreadFactory;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadExecutorImpl implements ThreadExecutor {
    /**
     * With one thread from WorkThreadFactory("trigger"), submitted commands run one at a time in
     * the order they were submitted.
     */
    private ExecutorService mTriggerExecutorService = Executors.newFixedThreadPool(1, new WorkThreadFactory("trigger"));

    @Override
    public void execute(Runnable command) {
        mTriggerExecutorService.execute(command);
    }

    @Override
    public void executeDetectorOnly(Runnable command) {
        // 不执行
    }

    @Override
    public void post(Runnable command) {
        // 不执行
    }
}
