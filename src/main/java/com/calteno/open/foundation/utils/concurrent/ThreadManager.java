/*
 * Runs work on the main thread, on three lazily created HandlerThreads that serve as serial
 * queues, or on a shared thread pool for concurrent tasks. The main Handler, the thread Handlers
 * and the pool are each created once under one lock with double-checked reads, and later calls
 * reuse them. Variants of post and execute chain a task with callbacks that return to the caller's
 * Looper. loop reschedules a task at a fixed delay after each run, and removeRunnable cancels
 * pending posts and loops together. After debugMode, submitted tasks are wrapped to log any that
 * run longer than SLOW_TASK_MILLIS.
 */
package com.calteno.open.foundation.utils.concurrent;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * @description 线程调度。post 的 type 取值：
 * 0 后台串行线程，1 工作串行线程，2 UI 主线程，3 普通串行线程；
 * execute 的任务交给线程池并发执行
 */
public class ThreadManager {

    private static final String TAG = "ThreadManager";

    public static final int THREAD_BACKGROUND = 0;
    public static final int THREAD_WORK = 1;
    public static final int THREAD_UI = 2;
    public static final int THREAD_NORMAL = 3;

    /**
     * debugMode 下执行超过该时长的任务会打印告警
     */
    private static final long SLOW_TASK_MILLIS = 200;

    private static final Object sLock = new Object();
    private static volatile Handler sMainHandler;
    /**
     * Indexed by thread type. The THREAD_UI slot stays null because that type always goes to the
     * main Handler, which is also why its name entry is null.
     */
    private static final Handler[] sThreadHandlers = new Handler[4];
    private static final String[] sThreadNames = {
            "ThreadManager-background", "ThreadManager-work", null, "ThreadManager-normal"};
    private static volatile ExecutorService sExecutor;
    private static volatile boolean sDebug;

    /**
     * 循环任务：被 loop 的 runnable -> 实际投递的包装
     */
    private static final Map<Runnable, LoopTask> sLoopTasks = new ConcurrentHashMap<>();

    private ThreadManager() {
    }

    public static void debugMode() {
        sDebug = true;
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @NonNull
    public static Handler getMainHandler() {
        if (sMainHandler == null) {
            synchronized (sLock) {
                if (sMainHandler == null) {
                    sMainHandler = new Handler(Looper.getMainLooper());
                }
            }
        }
        return sMainHandler;
    }

    @NonNull
    private static Handler getHandler(int type) {
        // Out-of-range types fall back to the main thread with a warning instead of throwing; for
        // example, type 7 runs on the UI thread.
        if (type == THREAD_UI || type < 0 || type >= sThreadHandlers.length) {
            if (type != THREAD_UI) {
                Log.w(TAG, "unknown thread type " + type + ", run on ui thread");
            }
            return getMainHandler();
        }
        Handler handler = sThreadHandlers[type];
        if (handler == null) {
            synchronized (sLock) {
                handler = sThreadHandlers[type];
                if (handler == null) {
                    // Only the background type runs at background priority; the work and normal
                    // threads use default priority.
                    int priority = type == THREAD_BACKGROUND ? Process.THREAD_PRIORITY_BACKGROUND
                            : Process.THREAD_PRIORITY_DEFAULT;
                    HandlerThread thread = new HandlerThread(sThreadNames[type], priority);
                    thread.start();
                    handler = new Handler(thread.getLooper());
                    sThreadHandlers[type] = handler;
                }
            }
        }
        return handler;
    }

    /**
     * 后台串行线程的 Looper
     */
    @NonNull
    public static Looper getBackgroundLooper() {
        return getHandler(THREAD_BACKGROUND).getLooper();
    }

    @NonNull
    private static ExecutorService getExecutor() {
        if (sExecutor == null) {
            synchronized (sLock) {
                if (sExecutor == null) {
                    // With 4 processors this gives 4 core threads and a maximum of 8; with 1
                    // processor, 2 and 8. Once the core threads are busy, tasks wait in the
                    // unbounded queue. allowCoreThreadTimeOut lets idle core threads exit after
                    // the keep-alive time.
                    int cores = Math.max(2, Runtime.getRuntime().availableProcessors());
                    ThreadPoolExecutor executor = new ThreadPoolExecutor(cores, Math.max(cores * 2, 8),
                            ThreadPoolOptimizeHelper.DEFAULT_KEEP_ALIVE_TIME, ThreadPoolOptimizeHelper.DEFAULT_UNIT,
                            new LinkedBlockingQueue<Runnable>(), new DefaultThreadFactory());
                    executor.allowCoreThreadTimeOut(true);
                    sExecutor = executor;
                }
            }
        }
        return sExecutor;
    }

    private static Runnable wrap(@NonNull final Runnable task) {
        // sDebug is checked when a task is submitted, so tasks submitted before debugMode are
        // never timed.
        if (!sDebug) {
            return task;
        }
        return new Runnable() {
            @Override
            public void run() {
                // Timing uses uptimeMillis, which excludes deep sleep; a task that throws is not
                // reported.
                long start = SystemClock.uptimeMillis();
                task.run();
                long cost = SystemClock.uptimeMillis() - start;
                if (cost > SLOW_TASK_MILLIS) {
                    Log.w(TAG, "slow task " + task + " on " + Thread.currentThread().getName() + " cost " + cost + "ms");
                }
            }
        };
    }

    public static void post(int type, @Nullable Runnable task) {
        postDelayed(type, task, 0);
    }

    public static void postDelayed(int type, @Nullable Runnable task, long delayMillis) {
        if (task == null) {
            return;
        }
        // Negative delays are treated as zero in both branches below.
        Handler handler = getHandler(type);
        if (sDebug) {
            // 包装后仍以原 runnable 作为 token，保证 removeRunnable 可移除
            handler.postAtTime(wrap(task), task, SystemClock.uptimeMillis() + Math.max(0, delayMillis));
        } else {
            handler.postDelayed(task, Math.max(0, delayMillis));
        }
    }

    /**
     * 在 type 线程执行 task，完成后 callback 回到调用方线程（调用方无 Looper 时回到主线程）
     */
    public static void post(int type, @Nullable final Runnable task, @Nullable final Runnable callback) {
        // The caller's Looper is captured here on the calling thread; inside the posted runnable,
        // Looper.myLooper would return the target thread's Looper.
        Looper looper = Looper.myLooper();
        final Handler callerHandler = new Handler(looper != null ? looper : Looper.getMainLooper());
        post(type, new Runnable() {
            @Override
            public void run() {
                if (task != null) {
                    task.run();
                }
                // The callback is posted only after task returns normally; if task throws, the
                // callback never runs.
                if (callback != null) {
                    callerHandler.post(callback);
                }
            }
        });
    }

    /**
     * 在 type 线程依次执行 preCallback、task；postCallback 在 callbackToUi 为 true 时投递到 UI 线程，
     * 否则在同一线程紧接着执行
     */
    public static void post(int type, @Nullable final Runnable preCallback, @Nullable final Runnable task,
                            @Nullable final Runnable postCallback, final boolean callbackToUi) {
        post(type, new Runnable() {
            @Override
            public void run() {
                if (preCallback != null) {
                    preCallback.run();
                }
                if (task != null) {
                    task.run();
                }
                if (postCallback != null) {
                    if (callbackToUi) {
                        // With type THREAD_UI this runs postCallback inline, because runOnUiThread
                        // sees it is already on the main thread.
                        runOnUiThread(postCallback);
                    } else {
                        postCallback.run();
                    }
                }
            }
        });
    }

    /**
     * 已在主线程时直接执行，否则投递到主线程
     */
    public static void runOnUiThread(@Nullable Runnable task) {
        if (task == null) {
            return;
        }
        if (isMainThread()) {
            task.run();
        } else {
            getMainHandler().post(task);
        }
    }

    /**
     * 从所有串行线程和主线程中移除尚未执行的 runnable（含 loop 中的）
     */
    public static void removeRunnable(@Nullable Runnable task) {
        if (task == null) {
            return;
        }
        // Both calls are needed. removeCallbacks finds runnables posted directly, and
        // removeCallbacksAndMessages finds debug-mode wrappers posted with the original runnable
        // as token. Only serial threads already created are searched, and tasks handed to the pool
        // are not affected.
        getMainHandler().removeCallbacks(task);
        getMainHandler().removeCallbacksAndMessages(task);
        for (Handler handler : sThreadHandlers) {
            if (handler != null) {
                handler.removeCallbacks(task);
                handler.removeCallbacksAndMessages(task);
            }
        }
        stopLoop(task);
    }

    public static void execute(@Nullable Runnable task) {
        if (task == null) {
            return;
        }
        getExecutor().execute(wrap(task));
    }

    /**
     * 线程池执行 task，完成后 callback 回到调用方线程（调用方无 Looper 时在工作线程直接执行）
     */
    public static void execute(@Nullable Runnable task, @Nullable Runnable callback) {
        execute(task, callback, Process.THREAD_PRIORITY_DEFAULT);
    }

    public static void execute(@Nullable final Runnable task, @Nullable final Runnable callback, final int priority) {
        Looper looper = Looper.myLooper();
        // Without a caller Looper, the callback runs on the pool thread right after the task.
        final Handler callerHandler = looper != null ? new Handler(looper) : null;
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                // Pool threads are reused, so the earlier priority is restored in finally to keep
                // one task's priority from carrying over to the next.
                int oldPriority = Process.getThreadPriority(Process.myTid());
                boolean changed = priority != oldPriority;
                if (changed) {
                    Process.setThreadPriority(priority);
                }
                try {
                    if (task != null) {
                        wrap(task).run();
                    }
                } finally {
                    if (changed) {
                        Process.setThreadPriority(oldPriority);
                    }
                }
                if (callback != null) {
                    if (callerHandler != null) {
                        callerHandler.post(callback);
                    } else {
                        callback.run();
                    }
                }
            }
        });
    }

    /**
     * 单独起一个 Java 线程执行
     */
    public static void executeSingleJavaThread(@Nullable Runnable task) {
        if (task == null) {
            return;
        }
        // Each call starts a new thread outside the pool.
        Thread thread = new Thread(wrap(task), "ThreadManager-single");
        thread.start();
    }

    /**
     * 在 type 线程上延迟 delayMillis 后每隔 intervalMillis 执行一次，直到 stopLoop / removeRunnable
     */
    public static void loop(int type, @Nullable Runnable task, long delayMillis, long intervalMillis) {
        if (task == null) {
            return;
        }
        // Stopping first keeps each runnable to at most one active loop, so calling loop again
        // restarts it with the new timing.
        stopLoop(task);
        // Intervals below 1 ms are raised to 1 ms.
        LoopTask loopTask = new LoopTask(getHandler(type), task, Math.max(1, intervalMillis));
        // The map is keyed by the caller's runnable, so stopLoop and removeRunnable can find the
        // wrapper, which is what the Handler actually holds.
        sLoopTasks.put(task, loopTask);
        loopTask.handler.postDelayed(loopTask, Math.max(0, delayMillis));
    }

    public static void stopLoop(@Nullable Runnable task) {
        if (task == null) {
            return;
        }
        LoopTask loopTask = sLoopTasks.remove(task);
        if (loopTask != null) {
            // Setting stopped covers a run already in progress, whose finally would otherwise post
            // the next round after removeCallbacks.
            loopTask.stopped = true;
            loopTask.handler.removeCallbacks(loopTask);
        }
    }

    private static final class LoopTask implements Runnable {
        final Handler handler;
        final Runnable task;
        final long interval;
        /**
         * Volatile because stopLoop may run on a different thread than the loop's Handler.
         */
        volatile boolean stopped;

        LoopTask(Handler handler, Runnable task, long interval) {
            this.handler = handler;
            this.task = task;
            this.interval = interval;
        }

        @Override
        public void run() {
            if (stopped) {
                return;
            }
            try {
                task.run();
            } finally {
                // Rescheduling after the run makes the period the run time plus the interval: a
                // 300 ms task with interval 1000 starts about every 1300 ms. Because this is in
                // finally, a task that throws is still rescheduled.
                if (!stopped) {
                    handler.postDelayed(this, interval);
                }
            }
        }
    }

    /**
     * 可携带参数的 Runnable
     */
    public abstract static class RunnableEx implements Runnable {
        /**
         * Read by the subclass's run through getArg, and replaceable with setArg between posts.
         */
        private Object arg;

        public RunnableEx() {
        }

        public RunnableEx(Object arg) {
            this.arg = arg;
        }

        public Object getArg() {
            return arg;
        }

        public void setArg(Object arg) {
            this.arg = arg;
        }
    }
}
