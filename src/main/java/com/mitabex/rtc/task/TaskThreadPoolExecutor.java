/*
 * Runs tasks on a thread pool whose queue orders them by priority and then by submission number.
 * execute() stamps each SimpleTask with a number from a static counter shared by every pool. The
 * comparator chosen at construction breaks equal-priority ties with that number: oldest first for
 * FIFO, newest first for LIFO.
 */
package com.mitabex.rtc.task;

import java.util.Comparator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 并发队列线程池，用来执行提交的并发任务
 */
public class TaskThreadPoolExecutor extends ThreadPoolExecutor {

    private static final AtomicLong taskSequence = new AtomicLong(0L);
    private static final ThreadFactory namedThreadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable runnable) {
            return new Thread(runnable, "DingRtcTaskThreadPoolExecutor#" + threadCounter.getAndIncrement());
        }
    };
    /**
     * 按优先级先进先出的顺序调度
     */
    private static final Comparator<Runnable> fifoComparator = new Comparator<Runnable>() {
        @Override
        public int compare(Runnable lhs, Runnable rhs) {
            if (lhs instanceof SimpleTask && rhs instanceof SimpleTask) {
                SimpleTask leftTask = (SimpleTask)lhs;
                SimpleTask rightTask = (SimpleTask)rhs;

                // The queue hands out the smallest element first, so lower ordinals run first.
                // Ordinals 0 and 2 give -2, putting the left task ahead. With equal priority,
                // sequences 5 and 7 give -2, so task 5 runs first.
                int prioritySub = leftTask.priority.ordinal() - rightTask.priority.ordinal();
                return (prioritySub != 0) ? prioritySub : (int)(leftTask.sequence - rightTask.sequence);
            } else {
                // Runnables that are not SimpleTask compare equal to everything, so their position
                // is left to the heap.
                return 0;
            }
        }
    };
    /**
     * 按优先级先进后出的顺序调度
     */
    private static final Comparator<Runnable> lifoComparator = new Comparator<Runnable>() {
        @Override
        public int compare(Runnable lhs, Runnable rhs) {
            if (lhs instanceof SimpleTask && rhs instanceof SimpleTask) {
                SimpleTask leftTask = (SimpleTask)lhs;
                SimpleTask rightTask = (SimpleTask)rhs;

                int prioritySub = leftTask.priority.ordinal() - rightTask.priority.ordinal();
                // The subtraction is reversed here: sequences 5 and 7 give 2, so task 7 runs
                // before task 5.
                return (prioritySub != 0) ? prioritySub : (int)(rightTask.sequence - leftTask.sequence);
            } else {
                return 0;
            }
        }
    };

    public TaskThreadPoolExecutor(boolean isFifo) {
        this(3, isFifo);
    }

    public TaskThreadPoolExecutor(int corePoolSize, boolean isFifo) {
        // The priority queue is unbounded, so offers never fail and the pool never grows past
        // corePoolSize. The maximum of 16 then has no effect.
        this(corePoolSize, 16, 60L, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(16, isFifo ? fifoComparator : lifoComparator), namedThreadFactory);
    }

    public TaskThreadPoolExecutor(int corePoolSize, int maximumPoolSize,
                                  long keepAliveTime, TimeUnit unit,
                                  BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, keepAliveTime, unit, workQueue, threadFactory);
    }

    @Override
    public void execute(Runnable command) {
        // The stamp is set before queueing because the comparator reads it once the task is in the
        // queue. Tasks sent through submit() arrive wrapped in a FutureTask and get no stamp.
        if (command instanceof SimpleTask) {
            ((SimpleTask)command).sequence = taskSequence.getAndIncrement();
        }

        super.execute(command);
    }

    /**
     * 判断是否处于繁忙状态，即当前执行的任务数已达到核心线程数
     *
     * @return true 繁忙，false 空闲
     */
    public boolean isBusy() {
        return getActiveCount() >= getCorePoolSize();
    }
}
