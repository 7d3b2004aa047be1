/*
 * Samples the stacks of eligible threads at intervals on a background handler and keeps the
 * threads that still look stuck. It works as a Runnable that reposts itself. start resets the
 * frame counter and posts the start action. Each run takes one frame: the first snapshots threads
 * into LostThreadInfo entries, and later frames compare against those snapshots. After
 * getMaxFrameCount frames, the remaining map goes to onFinishCompare, then to onFoundLostThread if
 * it is non-empty, and then onFinish is called. The frame counter doubles as the stop flag, which
 * interrupt sets to -1.
 */
package com.alibaba.android.dingtalk.anrcanary.base.lost;

import android.os.Handler;
import android.os.SystemClock;

import com.alibaba.android.dingtalk.anrcanary.base.defaults.DefaultSubThreadHandlerProvider;
import com.alibaba.android.dingtalk.anrcanary.base.log.ACLog;
import com.alibaba.android.dingtalk.anrcanary.base.stack.AnnotatedStackTraceElement;
import com.alibaba.android.dingtalk.anrcanary.base.utils.ACUtils;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 作用：遍历所有线程的当前栈帧并对比，以此判断线程是否丢失
 */
public abstract class BaseThreadFrameComparator implements Runnable {

    /**
     * Counts the frames taken so far, with -1 meaning interrupted. It is read and written under
     * its own monitor so that the intercept check and the increment happen together.
     */
    private final AtomicInteger frameCounter = new AtomicInteger(0);
    /**
     * Holds the threads kept since the first frame. An entry is removed when its stack fails
     * onVerifyStackTrace or the comparison rejects it.
     */
    private final Map<Thread, LostThreadInfo> threadMap = new ConcurrentHashMap<Thread, LostThreadInfo>();
    private final IThreadFrameCompareCallback callback;

    public BaseThreadFrameComparator(IThreadFrameCompareCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        Handler handler = getSubThreadHandler();
        // Drops any queued run with the same token, so only one sampling chain is pending even
        // after start or extra posts.
        handler.removeCallbacksAndMessages(getMessageToken());
        boolean finish = compareFrame();
        if (!finish) {
            int count = 0;
            synchronized (frameCounter) {
                count = frameCounter.get();
            }
            // Sets the delay before the next frame from the number of frames already taken. With
            // the default 500 ms, frames 1, 2 and 3 fall at about 0, 500 and 1000 ms.
            final int interval = getFrameInterval(count);
            ACUtils.postDelayed(handler, this, getMessageToken(), interval);
        }
    }

    public void start() {
        Handler handler = getSubThreadHandler();
        if (handler == null) {
            return;
        }
        // Restarting cancels any pending chain and resets the counter to 0, which also clears an
        // earlier interrupt.
        handler.removeCallbacksAndMessages(getMessageToken());
        synchronized (frameCounter) {
            frameCounter.set(0);
        }
        ACUtils.post(handler, getStartAction(), getMessageToken());
    }

    /**
     * Takes effect at the next run: compareFrame sees the negative count, calls onFinish and posts
     * nothing further.
     */
    public void interrupt() {
        synchronized (frameCounter) {
            frameCounter.set(-1);
        }
    }

    protected int getFrameInterval(int frameCount) {
        return 500;
    }

    /**
     * With 3, the decision comes on the third frame, after two comparisons against the first
     * snapshot.
     */
    protected int getMaxFrameCount() {
        //找到之后，就可以进入下一步了
        return 3;
    }

    /**
     * Hook called on the last frame, with the map lock held, before lost threads are reported.
     * Subclasses can filter the map here.
     */
    protected void onFinishCompare(Map<Thread, LostThreadInfo> traceMap) {

    }

    protected boolean onNeedIntercept() {
        synchronized (frameCounter) {
            return frameCounter.get() < 0;
        }
    }

    protected Handler getSubThreadHandler() {
        return DefaultSubThreadHandlerProvider.getInstance().getSubThreadHandler();
    }

    protected abstract Object getMessageToken();

    protected Runnable getStartAction() {
        return this;
    }

    protected void notifyFinish() {
        IThreadFrameCompareCallback callback = this.callback;
        if (callback != null) {
            callback.onFinish();
        }
    }

    /**
     * By default, only BLOCKED or RUNNABLE threads are kept; waiting and sleeping threads are
     * ignored.
     */
    protected boolean onVerifyThread(Thread thread, Thread.State state) {
        return Thread.State.BLOCKED.equals(state) || Thread.State.RUNNABLE.equals(state);
    }

    protected boolean onVerifyStackTrace(Thread thread, AnnotatedStackTraceElement[] threadStack) {
        return true;
    }

    private boolean compareFrame() {
        //被中断时直接结束
        int frameCount = 0;
        // The intercept check and the increment share one lock, so an interrupt cannot land
        // between them. For example, start sets the counter to 0, and the first run increments it
        // to 1, which selects initFirstFrame.
        synchronized (frameCounter) {
            if (onNeedIntercept()) {
                notifyFinish();
                return true;
            }
            frameCount = frameCounter.incrementAndGet();
        }

        synchronized (threadMap) {
            ACLog.i("compareThreadFrame, frameCount = " + frameCount);
            long start = SystemClock.uptimeMillis();
            try {
                // Frame 1 builds the map, and later frames only update or narrow it, so threads
                // created after the first frame are never sampled.
                if (frameCount == 1) {
                    initFirstFrame();
                } else {
                    updateThreadFrames();
                }

                // Once every candidate has dropped out there is nothing to report, so the chain
                // ends early.
                if (ACUtils.isEmpty(threadMap)) {
                    ACLog.i("compareThreadFrame, traceMap empty, frameCount = " + frameCount);
                    notifyFinish();
                    return true;
                }
                if (frameCount < getMaxFrameCount()) {
                    return false;
                }
                onFinishCompare(threadMap);
                if (!ACUtils.isEmpty(threadMap)) {
                    notifyLostThreads(threadMap);
                }
                notifyFinish();
                return true;
            } finally {
                ACLog.i("compareThreadFrame, cost = " + (SystemClock.uptimeMillis() - start) + ", threadCount = " + threadMap.size() + ", frameCount = " + frameCount);
            }
        }
    }

    private void notifyLostThreads(Map<Thread, LostThreadInfo> lostThreadMap) {
        IThreadFrameCompareCallback callback = this.callback;
        if (callback != null) {
            callback.onFoundLostThread(lostThreadMap);
        }
    }

    /**
     * 每隔500毫秒找一次
     * 如果有线程出现三次，栈帧一样的话，则判断为线程丢弃了。
     */
    private void initFirstFrame() {
        // The map is cleared first so that a restart never mixes in threads from an earlier chain.
        threadMap.clear();
        Thread[] threadArray = ACUtils.getAllThreads();
        if (threadArray == null) {
            return;
        }
        ACLog.i("initFirstFrame, allThreadCount = " + threadArray.length);

        for (Thread thread : threadArray) {
            if (thread == null) {
                continue;
            }

            String threadName = thread.getName();
            // Skips the sampling thread itself and the library's own threads named with the
            // "ANRCanary-" prefix, such as the default handler thread.
            if (Thread.currentThread().equals(thread) || threadName.startsWith("ANRCanary-")) {
                continue;
            }

            Thread.State state = thread.getState();
            if (!onVerifyThread(thread, state)) {
                continue;
            }

            AnnotatedStackTraceElement[] stackTraceElements = ACUtils.getAnnotatedThreadStack(thread);
            if (!onVerifyStackTrace(thread, stackTraceElements)) {
                continue;
            }

            threadMap.put(thread, new LostThreadInfo(thread.getName(), stackTraceElements, state));
        }
    }

    /**
     * 更新线程栈帧的状态
     */
    private void updateThreadFrames() {
        Iterator<Map.Entry<Thread, LostThreadInfo>> iterator = threadMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Thread, LostThreadInfo> entry = iterator.next();

            Thread thread = entry.getKey();
            LostThreadInfo threadInfo = entry.getValue();

            // 更新线程状态
            threadInfo.nextFrameState(thread.getState());

            AnnotatedStackTraceElement[] allStackTrace = ACUtils.getAnnotatedThreadStack(thread);
            if (!onVerifyStackTrace(thread, allStackTrace)) {
                iterator.remove();
                continue;
            }

            // Each frame is compared against the first-frame stack stored in threadInfo. Result 1
            // keeps the thread but marks its trace as changed, 2 marks it the same, and any other
            // value removes it. The flag reflects the latest comparison.
            int result = ACUtils.compareStackTrace(threadInfo.getStackTraceElements(), allStackTrace);
            if (result == 1) {
                threadInfo.setSameTrace(false);
            } else if (result == 2) {
                threadInfo.setSameTrace(true);
            } else {
                iterator.remove();
            }
        }
    }

}
