/*
 * Reaches into the platform QueuedWork class by reflection to reshape its static queue of
 * pending-work finishers, the runnables it waits on for SharedPreferences disk writes. optimize,
 * through optimizeQueue, keeps only the last finisher per preferences file path, puts finishers
 * whose file cannot be resolved ahead of those, and in gray mode starts PreferenceMonitor on each
 * file it finds. optimizeStep2 then moves every remaining finisher into pendingOptimizeQueue,
 * empties the platform queue and runs the moved tasks on a new thread. optimizeStep2 relies on the
 * queue reference loaded by an earlier optimize call and does nothing before it.
 */
package com.alibaba.android.dingtalkbase.monitor;

import android.annotation.SuppressLint;

import com.alibaba.android.dingtalkbase.tools.AndTools;
import com.alibaba.android.dingtalkbase.tools.DoraemonTools;
import com.alibaba.android.dingtalkbase.utils.StringUtils;
import com.alibaba.android.dingtalkbase.utils.TraceUtils;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.lifecycle.LifecycleMonitor;
import com.alibaba.mtl.appmonitor.model.DimensionSet;
import com.alibaba.mtl.appmonitor.model.DimensionValueSet;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentLinkedQueue;

@SuppressLint("PrivateApi")
public class QueuedWorkMonitor {

    private boolean registered;
    // 待优化的队列
    private final ConcurrentLinkedQueue<Runnable> pendingOptimizeQueue = new ConcurrentLinkedQueue<>();
    private final LifecycleMonitor lifecycleMonitor = (LifecycleMonitor)Doraemon.getArtifact("LIFECYCLE");
    // lazy init
    private boolean reflectionInitialized;
    /**
     * Holds the platform's own static queue object, so changes here act on it directly; it stays
     * null if the one reflective lookup fails.
     */
    private ConcurrentLinkedQueue<Runnable> pendingWorkFinishers;

    /**
     * Outside gray mode this returns before setting the flag, so a later call made in gray mode
     * still registers.
     */
    private synchronized void ensureStatisticsRegistered()  {
        if (!isGrayMode()) {
            return;
        }
        if (registered) {
            return;
        }

        registered = true;
        // DD_MONITOR_DEFINITION_BEGIN
        DimensionSet dimension = DimensionSet.create();
        dimension.addDimension("tag");
        dimension.addDimension("file_name");
        dimension.addDimension("file_path");
        dimension.addDimension("is_background");
        DoraemonTools.getStatistics().register("Preference", "sPendingWorkFinishers", dimension, null, true);
        // DD_MONITOR_DEFINITION_END
    }

    /**
     * Tries the reflective lookup only once; on failure it traces the error and leaves
     * pendingWorkFinishers null for good.
     */
    private synchronized void ensurePendingWorkFinishers() {
        if (reflectionInitialized) {
            return;
        }

        reflectionInitialized = true;
        try {
            Class cls = Class.forName("android.app.QueuedWork");
            Field value = cls.getDeclaredField("sPendingWorkFinishers");
            if (value != null) {
                value.setAccessible(true);
                pendingWorkFinishers = (ConcurrentLinkedQueue<Runnable>)value.get(null);
            }
        } catch (Throwable throwable) {
            TraceUtils.trace("monitor", null, StringUtils.getAppendString(
                "QueuedWorkMonitor.ensureValueOfsPendingWorkFinishers failed, error=", throwable.getMessage()));
        }
    }

    /**
     * Follows three fields: the runnable's "this$1", that object's "this$0", then its mFile. A
     * missing field or a null link throws, is traced and gives null, so the caller treats the
     * runnable as unresolved.
     */
    private File getSharedPrefsFile(Runnable runnable) {
        if (runnable == null) {
            return null;
        }
        // 通过反射读取 mFile
        try {
            Field field1 = runnable.getClass().getDeclaredField("this$1");
            field1.setAccessible(true);
            Object field1Value = field1.get(runnable);
            Field field2 = field1Value.getClass().getDeclaredField("this$0");
            field2.setAccessible(true);
            Object field2Value = field2.get(field1Value);
            Field field3 = field2Value.getClass().getDeclaredField("mFile");
            field3.setAccessible(true);
            return (File)field3.get(field2Value);
        } catch (Throwable throwable) {
            TraceUtils.trace("monitor", null, StringUtils.getAppendString(
                "QueuedWorkMonitor.getSharedPrefsFile failed, error=", throwable.getMessage()));
        }
        return null;
    }

    private boolean isGrayMode() {
        return Doraemon.getRunningMode() == Doraemon.MODE_GRAY;
    }

    private void optimizeQueue(String tag) {
        ensureStatisticsRegistered();
        ensurePendingWorkFinishers();
        // Null here means the reflective lookup failed; an empty queue needs no reshaping.
        if (pendingWorkFinishers == null || pendingWorkFinishers.isEmpty()) {
            return;
        }
        final int oldSize = pendingWorkFinishers.size();
        // 放到最后的集合
        final Set<Runnable> newSet = new HashSet<>(oldSize);
        final Map<String, Runnable> newMap = new HashMap<>(oldSize);
        // 本次遍历到的任务
        final Set<Runnable> seenSet = new HashSet<>(oldSize);
        Iterator<Runnable> iterator = pendingWorkFinishers.iterator();
        while (iterator.hasNext()) {
            Runnable runnable = iterator.next();
            seenSet.add(runnable);
            File file = getSharedPrefsFile(runnable);
            if (file == null) {
                // 需要放到最后一起执行
                newSet.add(runnable);
                continue;
            }

            // 防止重复，只保存最后一个
            String name = file.getName();
            String absolutePath = file.getAbsolutePath();
            // Later finishers for the same absolute path overwrite earlier ones; three finishers
            // for one path leave only the last one iterated.
            newMap.put(absolutePath, runnable);

            if (isGrayMode()) {
                DimensionValueSet dimensionValue = DimensionValueSet.create();
                dimensionValue.setValue("tag", tag);
                dimensionValue.setValue("file_name", name);
                dimensionValue.setValue("file_path", absolutePath);
                dimensionValue.setValue("is_background", String.valueOf(lifecycleMonitor.isBackground()));

                // 打开相应文件的监控
                PreferenceMonitor.getInstance().startMonitor(file.getName());
            }
        }
        // If another thread drained the queue during iteration, the collected finishers are not
        // put back.
        if (!pendingWorkFinishers.isEmpty()) {
            // After rebuilding, unseen entries come first, then the unresolved finishers in
            // HashSet order, then one finisher per path in HashMap order, so the original order of
            // the queue is not kept.
            pendingWorkFinishers.removeAll(seenSet);
            pendingWorkFinishers.addAll(newSet);
            pendingWorkFinishers.addAll(newMap.values());
        }
        TraceUtils.trace("monitor", null, StringUtils.getAppendString("QueuedWorkMonitor.optimize, old size=",
            String.valueOf(oldSize), ", new size=", String.valueOf(pendingWorkFinishers.size())));
    }

    // singleton
    private static volatile QueuedWorkMonitor instance;

    private QueuedWorkMonitor() {

    }

    public static QueuedWorkMonitor getInstance() {
        if (instance == null) {
            synchronized (QueuedWorkMonitor.class) {
                if (instance == null) {
                    instance = new QueuedWorkMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * Any throwable from reflection or statistics is traced and swallowed, so the caller goes on.
     */
    public void optimize(String tag) {
        try {
            optimizeQueue(tag);
        } catch (Throwable throwable) {
            TraceUtils.trace("monitor", null, StringUtils.getAppendString(
                "QueuedWorkMonitor.optimize failed, error=", throwable.getMessage()));
       }
    }

    public void optimizeStep2() {
        if (pendingWorkFinishers == null || pendingWorkFinishers.isEmpty()) {
            // 下面的代码执行都以此作为前提
            return;
        }
        pendingOptimizeQueue.addAll(pendingWorkFinishers);

        // Once cleared, code waiting on the platform queue no longer sees these finishers; they
        // run only on the worker thread below.
        pendingWorkFinishers.clear();

        // The worker polls until the queue is empty. A task that throws ends the loop, and the
        // tasks still queued wait for the thread started by a later optimizeStep2 call.
        AndTools.createThread("QueuedWorkMonitor").start(new Runnable() {
            @Override
            public void run() {
                try {
                    while(true) {
                        Runnable task = pendingOptimizeQueue.poll();
                        if (task == null) {
                            break;
                        }
                        // 执行具体的操作
                        task.run();
                    }
                } catch (Throwable throwable) {
                    TraceUtils.trace("dingtalkbase", null, "thread optimizeStep2, error="
                        + throwable.getMessage());
                }
            }
        });
    }

}
