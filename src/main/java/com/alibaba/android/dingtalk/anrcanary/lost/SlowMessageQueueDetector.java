/*
 * Works in two ways. hasSlowMessageQueue and isSlowMessageQueue scan stacks that were already
 * captured for a Looper loop frame, while check walks the live queue of each HandlerThread. check
 * takes uptime once, reads each queue's linked message list by reflection under the queue's lock,
 * and keeps a queue when a message is overdue by at least SLOW_BLOCK_TIME or the length reaches
 * the configured minimum. Results reach the callback directly on the calling thread, as an empty
 * list when the threads cannot be listed.
 */
package com.alibaba.android.dingtalk.anrcanary.lost;

import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;

import com.alibaba.android.dingtalk.anrcanary.ANRCanaryContext;
import com.alibaba.android.dingtalk.anrcanary.base.lost.LostThreadInfo;
import com.alibaba.android.dingtalk.anrcanary.base.reflect.ReflectUtils;
import com.alibaba.android.dingtalk.anrcanary.base.stack.AnnotatedStackTraceElement;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ACUtils;
import com.alibaba.android.dingtalk.anrcanary.data.SlowMessageQueueInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A thread that looks dead-looping may just be a looper thread working through a long queue.
 * This detector lists the looper threads whose queue is backed up: messages overdue by more than
 * SLOW_BLOCK_TIME, or at least the configured slow-queue size of messages waiting.
 */
public final class SlowMessageQueueDetector {

    public interface ICallback {
        void onFinish(List<SlowMessageQueueInfo> result);
    }

    /**
     * Milliseconds of uptime, compared against now minus a message's when.
     */
    static final long SLOW_BLOCK_TIME = 3000;
    /**
     * Caps the walk so a very long queue does not hold the queue's lock for long; a queue of 5000
     * or more messages is counted as 5000.
     */
    private static final int MAX_WALK_COUNT = 5000;

    private SlowMessageQueueDetector() {
    }

    public static boolean hasSlowMessageQueue(Map<Thread, LostThreadInfo> threads) {
        if (ACUtils.isEmpty(threads)) {
            return false;
        }
        // Returns true as soon as any single thread matches.
        for (LostThreadInfo info : threads.values()) {
            if (isSlowMessageQueue(info)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The thread is running a message of a looper (Looper.loop is on its stack).
     */
    public static boolean isSlowMessageQueue(LostThreadInfo threadInfo) {
        if (threadInfo == null) {
            return false;
        }
        AnnotatedStackTraceElement[] elements = threadInfo.getStackTraceElements();
        if (ACUtils.isEmpty(elements)) {
            return false;
        }
        for (AnnotatedStackTraceElement element : elements) {
            StackTraceElement e = element == null ? null : element.getStackTraceElement();
            // The prefix test matches Looper.loop and any other Looper method whose name begins
            // with "loop".
            if (e != null && "android.os.Looper".equals(e.getClassName())
                    && e.getMethodName() != null && e.getMethodName().startsWith("loop")) {
                return true;
            }
        }
        return false;
    }

    public static void check(ICallback callback) {
        if (callback == null) {
            return;
        }
        Thread[] threads = ACUtils.getAllThreads();
        if (threads == null) {
            callback.onFinish(Collections.<SlowMessageQueueInfo>emptyList());
            return;
        }
        List<SlowMessageQueueInfo> result = new ArrayList<SlowMessageQueueInfo>();
        // One timestamp for all queues, so overdue ages are measured from the same base.
        long now = SystemClock.uptimeMillis();
        for (Thread thread : threads) {
            // Only HandlerThread instances are inspected. The main thread is not one, so its queue
            // is never listed here.
            if (!(thread instanceof HandlerThread)) {
                continue;
            }
            // HandlerThread.getLooper may wait until a live thread has prepared its looper.
            Looper looper = ((HandlerThread) thread).getLooper();
            SlowMessageQueueInfo info = inspect(thread.getName(), ACUtils.getMessageQueue(looper), now);
            if (info != null) {
                result.add(info);
            }
        }
        callback.onFinish(result);
    }

    private static SlowMessageQueueInfo inspect(String name, MessageQueue queue, long now) {
        if (queue == null) {
            return null;
        }
        int count = 0;
        long maxBlock = 0;
        // MessageQueue guards its list with its own monitor, so holding it while walking keeps the
        // list from changing underneath.
        synchronized (queue) {
            Message m = (Message) ReflectUtils.getWithoutThrow(MessageQueue.class, "mMessages", queue);
            while (m != null && count < MAX_WALK_COUNT) {
                long when = m.getWhen();
                // Messages due in the future add to the count but not to the block time. For
                // example, with now at 10000 and whens of 6000, 9500 and 12000, maxBlock is 4000
                // and count is 3, which is slow because 4000 >= 3000.
                if (when <= now) {
                    maxBlock = Math.max(maxBlock, now - when);
                }
                count++;
                m = (Message) ReflectUtils.getWithoutThrow(Message.class, "next", m);
            }
        }
        // Either condition alone is enough to report the queue.
        if (maxBlock >= SLOW_BLOCK_TIME || count >= ANRCanaryContext.getSlowMessageQueueMinSize()) {
            return new SlowMessageQueueInfo(name, count, maxBlock);
        }
        return null;
    }
}
