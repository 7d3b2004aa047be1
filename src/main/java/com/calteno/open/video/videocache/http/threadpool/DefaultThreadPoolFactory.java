/*
 * Builds the executors for the video cache's HTTP proxy work. createExecutor pairs a
 * ThreadPoolExecutor with either a FIFO queue or a LIFOLinkedBlockingDeque, and with a
 * DefaultThreadFactory whose threads get a per-pool numbered name, non-daemon status and the
 * requested priority. Each call makes a fresh executor with its own factory and queue; only the
 * pool counter and the CPU-based size cap are shared.
 */
package com.calteno.open.video.videocache.http.threadpool;

import androidx.annotation.NonNull;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class DefaultThreadPoolFactory {

    public enum QueueProcessingType {
        FIFO, LIFO
    }

    /**
     * Read once at class load; with 4 processors maxPoolSize becomes 4 * 2 + 1 = 9.
     */
    public static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    private static final int maxPoolSize = CPU_COUNT * 2 + 1;

    /**
     * The second argument is the thread name prefix, not a size.
     */
    private static ThreadFactory createThreadFactory(int threadPriority, String size) {
        return new DefaultThreadFactory(threadPriority, size);
    }

    public static ExecutorService createExecutor(int threadPoolSize, int threadPriority, QueueProcessingType queueProcessingType) {
        boolean lifo = queueProcessingType == QueueProcessingType.LIFO;
        // LIFO uses the deque subclass so the newest queued task is taken first.
        BlockingQueue<Runnable> taskQueue = lifo ? new LIFOLinkedBlockingDeque<Runnable>() : new LinkedBlockingQueue<Runnable>();
        // ThreadPoolExecutor throws IllegalArgumentException if threadPoolSize is negative or
        // exceeds maxPoolSize; idle threads above the core count end after 30 seconds.
        return new ThreadPoolExecutor(threadPoolSize, maxPoolSize, 30, TimeUnit.SECONDS, taskQueue,
                DefaultThreadPoolFactory.createThreadFactory(threadPriority, "video-cache-pool-"));
    }

    public static class DefaultThreadFactory implements ThreadFactory {
        /**
         * Static, so every factory takes the next pool number; the first pool's first thread is
         * named video-cache-pool-1-thread-1.
         */
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;
        private final int priority;

        DefaultThreadFactory(int priority, String text) {
            this.priority = priority;
            // Threads join the group of whichever thread built the factory.
            group = Thread.currentThread().getThreadGroup();
            namePrefix = text + poolNumber.getAndIncrement() + "-thread-";
        }

        @Override
        public Thread newThread(@NonNull Runnable runnable) {
            Thread thread = new Thread(group, runnable, namePrefix + threadNumber.getAndIncrement(), 0);
            // New threads inherit daemon status from their creator, so it is cleared here.
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            thread.setPriority(priority);
            return thread;
        }
    }
}
