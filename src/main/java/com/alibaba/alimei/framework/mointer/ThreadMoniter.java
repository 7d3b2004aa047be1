/*
 * Detects tasks that run too long on a thread. mointer opens a watch for the calling thread by
 * storing a numbered key and scheduling a TimeoutTask on a fresh Timer, and unmointer ends it by
 * removing the key and cancelling that Timer. If the delay passes first, the task captures the
 * watched thread's stack, commits a timeout count through PerfWriter, logs it, and ends the watch
 * itself. The two thread-keyed maps are the state shared by calling threads and Timer threads.
 * Because unmointer acts on the current thread, it must run on the thread that called mointer.
 */
package com.alibaba.alimei.framework.mointer;

import android.text.TextUtils;

import com.alibaba.alimei.framework.perf.MonitorPriority;
import com.alibaba.alimei.framework.perf.PerfWriter;
import com.alibaba.alimei.framework.perf.StatsContant;
import com.alibaba.alimei.framework.utils.CMailLogger;
import com.alibaba.alimei.framework.utils.StringUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadMoniter implements IMoniter{

    /**
     * Counts constructions across the process, and the constructor rejects every one after the
     * first. The count is not decremented when construction fails, so every later attempt throws
     * too.
     */
    private static AtomicInteger instanceCount = new AtomicInteger(0);

    /**
     * Records which threads have an open watch and under which key. A thread holds at most one
     * entry, so watches never nest.
     */
    private Map<Thread, String> threadKeys = new ConcurrentHashMap<Thread, String>();

    private Map<Thread, Timer> threadTimers = new ConcurrentHashMap<Thread, Timer>();

    /**
     * Source of watch keys: 1, 2, 3 and so on. A key from a finished watch therefore never equals
     * a later one.
     */
    private AtomicInteger keyCounter = new AtomicInteger(0);

    public ThreadMoniter() {

        instanceCount.incrementAndGet();
        if (instanceCount.get() > 1) {
            throw new IllegalStateException("ThreadMoniter has been create more than once");
        }

        // dimension names of the monitor point
        ArrayList<String> tags = new ArrayList<String>(2);
        tags.add(StatsContant.TASK_NAME);
        tags.add(StatsContant.CALL_STACK);

        // measure names of the monitor point
        ArrayList<String> counts = new ArrayList<String>(1);
        counts.add(StatsContant.TIMEOUT_CNT);

        // Registers the timeout monitor point with PerfWriter, which passes each module and point
        // pair to the logger only once.
        PerfWriter.registerMonitorPointDynamic(StatsContant.MODULE, StatsContant.TASK_EXCUTE_TIME_LIMIT, tags, counts);
    }

    @Override
    public void mointer(String task, long timout) {
        // Failures are logged and swallowed here, so they never reach the caller.
        try {
            Thread currentThread = Thread.currentThread();
            // Only the first call on a thread opens a watch. Later calls before unmointer or a
            // timeout are ignored, so nested tasks are timed by the outermost one.
            if (!threadKeys.containsKey(currentThread)) {
                // generate a key for current thread
                String threadTimeoutKey = String.valueOf(keyCounter.incrementAndGet());
                threadKeys.put(currentThread, threadTimeoutKey);

                TimeoutTask timeoutTask = new TimeoutTask(this, currentThread, threadTimeoutKey, task);
                timeoutTask.setTimeout(timout);
                // Each watch gets its own Timer, and so its own background thread. Either
                // unmointer or the timeout ends that thread by cancelling the Timer.
                Timer timer = new Timer();
                timer.schedule(timeoutTask, timout);
                threadTimers.put(currentThread, timer);
            }
        } catch (Throwable tr) {
            CMailLogger.e("ThreadMoniter",tr);
        }
    }

    @Override
    public void unmointer() {
        try {
            Thread currentThread = Thread.currentThread();
            // Without an open watch on this thread nothing happens, for example when the timeout
            // has already ended it.
            if (threadKeys.containsKey(currentThread)) {
                threadKeys.remove(currentThread);
                Timer timer = threadTimers.remove(currentThread);
                if (timer != null) {
                    timer.cancel();
                }
            }
        } catch (Throwable tr) {
            CMailLogger.e("ThreadMoniter",tr);
        }
    }



    /**
     * Weak references keep a pending task from holding the watched thread or the monitor in
     * memory. If either is gone when the task fires, it logs and quits.
     */
    private static class TimeoutTask extends TimerTask {

        private WeakReference<Thread> threadRef;

        private WeakReference<ThreadMoniter> moniterRef;

        private String taskName;

        private String threadKey;

        private long timeout;

        public TimeoutTask(ThreadMoniter moniter, Thread currentThread, String threadKey, String task) {
            this.threadRef = new WeakReference<Thread>(currentThread);
            this.moniterRef = new WeakReference<ThreadMoniter>(moniter);
            this.threadKey = threadKey;
            this.taskName = task;
        }

        public void setTimeout(long timeout) {
            this.timeout = timeout;
        }

        @Override
        public void run() {
            Thread thread = this.threadRef.get();
            if (thread == null) {
                CMailLogger.e("ThreadMoniter","thread is null");
                return;
            }
            ThreadMoniter threadMointer = this.moniterRef.get();
            if (threadMointer == null) {
                CMailLogger.e("ThreadMoniter","threadMointer is null");
                return;
            }

            String threadKey = threadMointer.threadKeys.get(thread);
            // Ends quietly unless the thread still holds this watch's key. For example, if watch
            // "1" was closed and watch "2" opened on the same thread, a late run of task "1" sees
            // "2" and returns.
            if (!TextUtils.equals(threadKey, this.threadKey)) {
                CMailLogger.e("ThreadMoniter", StringUtil.getAppendString("task is not origin task, key: ", threadKey, ", threadKey: ", this.threadKey));
                return ;
            }

            // This is the stack of the watched thread as it is at the moment of the timeout, not
            // the stack of the Timer thread.
            StackTraceElement[] stackArray = thread.getStackTrace();

            if (stackArray != null && stackArray.length > 0) {
                StringBuilder strBuilder = new StringBuilder();

                String error = StringUtil.getAppendString("current thread execute timeout: ", String.valueOf(this.timeout), ", stack\n");

                strBuilder.append(error);

                for (StackTraceElement stackTraceElement : stackArray) {
                    if (stackTraceElement == null) {
                        continue;
                    }
                    strBuilder.append(stackTraceElement.toString());
                    strBuilder.append("\n");
                }

                Map<String, String> extra = new HashMap<String, String>();
                extra.put(StatsContant.TASK, taskName);
                extra.put(StatsContant.CALL_STACK, strBuilder.toString());

                Map<String, Double> count = new HashMap<String, Double>();
                // Each report counts one timeout, with the stack and task name carried as tags.
                count.put(StatsContant.TIMEOUT_CNT, 1.0);
                PerfWriter.commit(MonitorPriority.High,StatsContant.MODULE, StatsContant.TASK_EXCUTE_TIME_LIMIT, extra, count);

                CMailLogger.e("ThreadMoniter",strBuilder.toString());

            } else {
                CMailLogger.e("ThreadMoniter","getStackTrace fail for stackArray is null");
            }
            // Runs on the Timer thread, so the watch is ended for the watched thread here.
            threadMointer.threadKeys.remove(thread);
            Timer timer = threadMointer.threadTimers.remove(thread);
            if (timer != null) {
                timer.cancel();
            }
        }

    }

}
