/*
 * A thread pool with an unbounded deque queue and a 30 second keep-alive that also applies to core
 * threads, so an idle pool can drop to zero threads. Before each task runs, an optional
 * Interceptor receives the pool's current maximum and core sizes and the worker thread's priority,
 * may edit them, and by returning true has them applied to the pool and that thread.
 */
package com.calteno.open.initbase;

import androidx.annotation.NonNull;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DAGExecutor extends ThreadPoolExecutor {

    private final Interceptor interceptor;

    DAGExecutor(int coreSize, int maxPoolSize, Interceptor interceptor, ThreadFactory threadFactory) {
        super(coreSize, maxPoolSize, 30, TimeUnit.SECONDS, new LinkedBlockingDeque<Runnable>(), threadFactory);
        allowCoreThreadTimeOut(true);
        this.interceptor = interceptor;
    }

    @Override
    protected void beforeExecute(Thread t, Runnable r) {
        if (interceptor != null) {
            DAGExecutorParam param = new DAGExecutorParam();
            param.maxPoolSize = this.getMaximumPoolSize();
            param.priority = t.getPriority();
            param.coreSize = this.getCorePoolSize();
            // Size changes are ordered so that core never exceeds maximum at any step, because
            // ThreadPoolExecutor rejects that. Growing from 2/4 to 6/8 sets max 8 first; shrinking
            // from 4/8 to 1/2 sets core 1 first, since setting max 2 while core is 4 would throw.
            if (interceptor.adjustParam(param)) {
                if (param.maxPoolSize > this.getMaximumPoolSize()) {
                    this.setMaximumPoolSize(param.maxPoolSize);
                    this.setCorePoolSize(param.coreSize);
                } else {
                    this.setCorePoolSize(param.coreSize);
                    this.setMaximumPoolSize(param.maxPoolSize);
                }
                // The new priority stays on this worker thread for every later task it runs.
                t.setPriority(param.priority);
            }
        }
        super.beforeExecute(t, r);
    }

    /**
     * Implementations edit the passed param in place.
     */
    public interface Interceptor {
        /**
         * 调整指定的参数
         *
         * @return 如果返回true则当前参数生效
         */
        boolean adjustParam(@NonNull DAGExecutorParam param);
    }

}
