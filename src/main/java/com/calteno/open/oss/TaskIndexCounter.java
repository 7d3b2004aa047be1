/*
 * Hands out per-priority sequence numbers from one shared instance, so tasks of equal priority can
 * be ordered by when they were created. Three atomic counters, one per priority level, advance
 * independently, and getAndIncrement gives concurrent callers distinct numbers.
 */
package com.calteno.open.oss;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Desc: 记录任务执行次序角标
 */
public class TaskIndexCounter {
    private static transient IpChange $ipChange;
    private AtomicInteger lowCounter    = new AtomicInteger();
    private AtomicInteger normalCounter = new AtomicInteger();
    private AtomicInteger highCounter   = new AtomicInteger();

    static TaskIndexCounter getInstance() {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10876")) {
            return (TaskIndexCounter) change.ipc$dispatch("10876", new Object[]{});
        } else {
            return InstanceHolder.INSTANCE;
        }
    }

    int nextIndex(OssRequest request) {
        IpChange change = $ipChange;
        if (AndroidInstantRuntime.support(change, "10776")) {
            return (int) change.ipc$dispatch("10776",
                    new Object[]{this, request});
        } else {
            int index = 0;
            // Priorities -1, 0 and +1 each use their own counter starting at 0; any other value
            // gets 0 without advancing a counter. For example, the first two high-priority
            // requests get 0 and 1, while the first normal one still gets 0.
            switch (request.priority()) {
                case -1:
                    index = lowCounter.getAndIncrement();
                    break;
                case 0:
                    index = normalCounter.getAndIncrement();
                    break;
                case +1:
                    index = highCounter.getAndIncrement();
                    break;
            }
            return index;
        }
    }

    /**
     * The holder defers creating the instance until getInstance first touches it, and class
     * initialisation runs that creation once.
     */
    private static class InstanceHolder {
        private final static TaskIndexCounter INSTANCE = new TaskIndexCounter();
    }

    private TaskIndexCounter() {
    }
}
