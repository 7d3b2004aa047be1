/*
 * Turns a callback-driven operation into a blocking call. execute runs onExecute on the calling
 * thread, then waits on a one-count latch for at most bindSDKTimeout milliseconds until
 * onCompleted stores a result.
 */
package com.alibaba.health.pedometer.sdk;

import com.alibaba.health.pedometer.core.proxy.api.HealthLogger;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * 自动定时器，用于超时后自返回实现耗时操作超时。
 */
public abstract class SyncTask<T> {
    private final CountDownLatch latch = new CountDownLatch(1);
    private T result = null;

    /**
     * 实现异步任务
     */
    public abstract void onExecute();

    /**
     * @return 超时时未设置则为null，只要有设置则有值
     */
    public T execute() {
        try {
            onExecute();
            // If onCompleted already ran inside onExecute, the count is zero and execute does not
            // wait.
            if (latch.getCount() > 0) {
                latch.await(SDKUtil.bindSDKTimeout(), TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            HealthLogger.e("HealthPedometer#SyncTask", "execute", e);
        }
        return result;
    }

    public void onCompleted(T arg) {
        result = arg;
        latch.countDown();
    }
}
