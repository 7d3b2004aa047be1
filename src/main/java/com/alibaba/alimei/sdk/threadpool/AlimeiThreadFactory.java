/*
 * Builds the SDK's thread handles: each AlimeiThread is a new DefaultThread added to a named
 * group, with an optional priority, and each scheduled thread is a new DefaultScheduledThread.
 */
package com.alibaba.alimei.sdk.threadpool;

import android.text.TextUtils;

import com.alibaba.alimei.sdk.threadpool.impl.ScheduledThreadImpl;
import com.alibaba.alimei.sdk.threadpool.impl.ThreadImpl;

public class AlimeiThreadFactory {

    public static AlimeiThread newThread() {
        ThreadImpl thread = new DefaultThread();
        thread.addThread2Group("AlimeiSDK");
        return thread;
    }

    public static AlimeiThread newThread(String threadTag) {
        ThreadImpl thread = new DefaultThread();
        // A null or empty tag falls back to the "AlimeiSDK" group, the same group the no-argument
        // version uses.
        thread.addThread2Group(TextUtils.isEmpty(threadTag) ? "AlimeiSDK" : threadTag);
        return thread;
    }

    public static AlimeiThread newThread(ThreadPriority priority) {
        AlimeiThread thread = new DefaultThread(priority);
        thread.addThread2Group("AlimeiSDK");
        return thread;
    }

    public static AlimeiThread newThread(String threadTag, ThreadPriority priority) {
        AlimeiThread thread = new DefaultThread(priority);
        thread.addThread2Group(TextUtils.isEmpty(threadTag) ? "AlimeiSDK" : threadTag);
        return thread;
    }

    public static ScheduledThread newScheduledThread() {
        return new DefaultScheduledThread();
    }

    private static class DefaultThread extends ThreadImpl {

        public DefaultThread() {
        }

        public DefaultThread(ThreadPriority threadPriority) {
            // The priority is applied during construction, before the caller receives the thread.
            setPriority(threadPriority);
        }
    }

    /**
     * Needed because ScheduledThreadImpl's constructor is protected and this factory is in another
     * package, so only a subclass can call it.
     */
    private static class DefaultScheduledThread extends ScheduledThreadImpl {

        public DefaultScheduledThread() {
        }
    }

}
