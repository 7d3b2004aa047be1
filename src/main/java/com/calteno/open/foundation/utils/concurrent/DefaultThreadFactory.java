/*
 * Builds named, non-daemon, normal-priority threads for a pool. The constructor picks the thread
 * group and fixes a name prefix from a process-wide counter; newThread then appends a per-factory
 * counter, so the first thread of the first factory is ThreadManager-pool-1-thread-1.
 */
package com.calteno.open.foundation.utils.concurrent;

import com.android.alibaba.ip.runtime.AndroidInstantRuntime;
import com.android.alibaba.ip.runtime.IpChange;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class DefaultThreadFactory implements ThreadFactory {
    private static transient IpChange $ipChange;

    private static final AtomicInteger poolNumber = new AtomicInteger(1);
    private final ThreadGroup group;
    private final AtomicInteger threadNumber = new AtomicInteger(1);
    private final String namePrefix;

    DefaultThreadFactory() {
        SecurityManager s = System.getSecurityManager();
        group = (s != null) ? s.getThreadGroup() :
                Thread.currentThread().getThreadGroup();
        namePrefix = "ThreadManager-pool-" +
                poolNumber.getAndIncrement() +
                "-thread-";
    }

    @Override
    public Thread newThread(Runnable r) {
        IpChange ipChange = $ipChange;
        if (AndroidInstantRuntime.support(ipChange, "12974")) {
            return (Thread) ipChange.ipc$dispatch("12974", new Object[]{this, r});
        }
        // A stack size of 0 keeps the default stack. The thread inherits daemon status and
        // priority from the calling thread, which the next steps reset.
        Thread t = new Thread(group, r, namePrefix + threadNumber.getAndIncrement(), 0);
        if (t.isDaemon()) {
            t.setDaemon(false);
        }
        if (t.getPriority() != Thread.NORM_PRIORITY) {
            t.setPriority(Thread.NORM_PRIORITY);
        }
        return t;
    }
}
