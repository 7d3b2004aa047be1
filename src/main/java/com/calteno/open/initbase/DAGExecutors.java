/*
 * Static factory for DAGExecutor. Each pool gets its own thread factory, which names threads in
 * sequence and gives every thread the same fixed priority. No interceptor is used unless one is
 * passed.
 */
package com.calteno.open.initbase;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class DAGExecutors {

    private DAGExecutors() {

    }

    /**
     * @param coreSize 核心线程数
     * @param maxSize  最大线程数
     */
    public static DAGExecutor create(String name, int coreSize, int maxSize, int priority) {
        return create(name, coreSize, maxSize, priority, null);
    }

    public static DAGExecutor create(final String name, int coreSize, int maxSize, final int priority, DAGExecutor.Interceptor interceptor) {
        return new DAGExecutor(coreSize, maxSize, interceptor, new ThreadFactory() {
            private AtomicInteger counter = new AtomicInteger(0);

            @Override
            public Thread newThread(Runnable r) {
                // With name "boot", threads are named "boot-0", "boot-1" and so on; each pool has
                // its own counter.
                final Thread thread = new Thread(r, name + "-" + counter.getAndIncrement());
                thread.setPriority(priority);
                return thread;
            }
        });

    }

}
