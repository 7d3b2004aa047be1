/*
 * Collects startup task and stage timings and reports them to the Seer tracker under module
 * "launch". finishTask stores each task's monitor once per id and counts main-thread and worker
 * tasks in summaryStat. finishStage reports each stage as it ends, and once four or more stages
 * are held it also sends the summary and a random sample of the stored tasks. Tasks must therefore
 * be finished before that point to count. Concurrent collections and a synchronized finishTask let
 * stages and tasks finish on different threads.
 */
package com.alibaba.android.rimet.init.startup.monitor;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.init.startup.helper.LaunchService;
import com.alibaba.android.rimet.init.startup.tasks.STInitTask;
import com.alibaba.android.rimet.profile.ProfileHelper;
import com.calteno.open.foundation.utils.concurrent.ThreadManager;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Desc: 启动过程监控器
 *
 */
public class StartupMonitor {

    /**
     * Incremented only inside synchronized finishTask, but read by reportSummary without that
     * lock.
     */
    private StartupSummaryStat summaryStat = new StartupSummaryStat();
    protected List<StageMonitor> mStages = new CopyOnWriteArrayList<>();
    /**
     * Keyed by task id. A ConcurrentHashMap has no defined iteration order, so reportRandomTasks
     * selects by iteration position, not by finish order.
     */
    protected Map<String, TaskMonitor> mTasks = new ConcurrentHashMap<>();
    private Random random = new Random();

    /**
     * 上报启动概况
     */
    private void reportSummary() {
        // The counts travel as dimension strings, and the measure set is empty.
        MonitorTarget target = new MonitorTarget();
        target.setModule("launch");
        target.setPoint("summary");
        Map<String, String> dimensionMap = new HashMap<>();
        dimensionMap.put("total", String.valueOf(summaryStat.totalCount));
        dimensionMap.put("main_count", String.valueOf(summaryStat.mainCount));
        dimensionMap.put("work_count", String.valueOf(summaryStat.workCount));
        DimensionSet dimensionSet = DimensionSet.create(dimensionMap);
        MeasureSet measureSet = MeasureSet.create(new HashMap<>(1));
        target.setMeasureSet(measureSet);
        target.setDimensionSet(dimensionSet);
        Seer.getMonitorTracker().monitor(target);
    }

    /**
     * 上报任务的监控结果
     *
     * @param taskMonitor 监控结果
     */
    private void reportTask(TaskMonitor taskMonitor) {
        MonitorTarget target = new MonitorTarget();
        target.setModule("launch");
        target.setPoint("task");
        Map<String, String> dimensionMap = new HashMap<>(8);
        dimensionMap.put("name", taskMonitor.name);
        dimensionMap.put("stage", taskMonitor.stage);
        dimensionMap.put("is_main_thread", taskMonitor.isMainThread ? "1" : "0");
        DimensionSet dimensionSet = DimensionSet.create(dimensionMap);
        Map<String, Double> measureMap = new HashMap<>(4);
        measureMap.put("cost", (double) taskMonitor.cost);
        MeasureSet measureSet = MeasureSet.create(measureMap);
        target.setMeasureSet(measureSet);
        target.setDimensionSet(dimensionSet);
        Seer.getMonitorTracker().monitor(target);
    }

    /**
     * Picks indices with replacement, so duplicates collapse and fewer than max distinct tasks may
     * be reported; profile mode reports every task. random.nextInt throws when mTasks is empty.
     */
    private void reportRandomTasks() {
        //发哪些任务的启动耗时
        final Map<Integer,TaskMonitor> selectedTaskIndex = new HashMap<>();
        // 随机挑选若干任务上报，数量由配置决定，profile模式下全部上报
        int max = AguaEntry.getInstance().getDictValue("app_launcher_config","random_task_monitor_count", 5);
        if (ProfileHelper.isProfile()) {
            // With max equal to the size, indices 0 to size-1 are all chosen, so every task is
            // reported.
            max = mTasks.size();
        }
        for (int i = 0; i < max; i++) {
            // 随机从taskList中找出index
            int index = ProfileHelper.isProfile() ? i : random.nextInt(mTasks.size());
            // Values stay null until the next loop fills them. For example, with 10 tasks and
            // draws 3, 7, 3, 1, 9, only four keys remain.
            selectedTaskIndex.put(index, null);
        }
        // 找到对应index的TaskMonitor
        int index = 0;
        // The position counter runs in the same iteration order as the draw, so each selected key
        // receives the monitor found at that position.
        for (Map.Entry<String, TaskMonitor> entry : mTasks.entrySet()) {
            if (selectedTaskIndex.containsKey(index)) {
                selectedTaskIndex.put(index, entry.getValue());
            }
            index ++;
        }
        int step = 0;
        // Reports are spaced 100 ms apart: the first is posted with no delay and the third after
        // 200 ms. finalStep exists because the anonymous Runnable can capture only an effectively
        // final local.
        for (final Map.Entry<Integer, TaskMonitor> selectedEntry : selectedTaskIndex.entrySet()) {
            int finalStep = step;
            ThreadManager.postDelayed(0, new Runnable() {
                @Override
                public void run() {
                    reportTask(selectedEntry.getValue());
                }
            }, finalStep * 100);
            step ++;
        }

    }

    /**
     * 获取指定任务的Task监控记录
     *
     * @param task 任务id
     * @return 监控数据
     */
    public TaskMonitor findTask(String task) {
        return mTasks.get(task);
    }

    /**
     * 结束某一阶段的任务
     *
     * @param stageMonitor 该阶段的监控数据
     */
    public void finishStage(StageMonitor stageMonitor) {
        if (stageMonitor == null) {
            return;
        }
        // The stage is added before the size check below, so the check counts this stage.
        mStages.add(stageMonitor);

        MonitorTarget target = new MonitorTarget();
        target.setModule("launch");
        target.setPoint("stage");
        Map<String, String> dimensionMap = new HashMap<>();
        dimensionMap.put("name", stageMonitor.name);
        dimensionMap.put("task_count", String.valueOf(stageMonitor.taskCount));
        dimensionMap.put("executed_count", String.valueOf(stageMonitor.executeCount));
        dimensionMap.put("main_count", String.valueOf(stageMonitor.mainThreadCount));
        dimensionMap.put("work_count", String.valueOf(stageMonitor.workThreadCount));
        DimensionSet dimensionSet = DimensionSet.create(dimensionMap);
        Map<String, Double> measureMap = new HashMap<>();
        measureMap.put("cost", (double) stageMonitor.cost);
        MeasureSet measureSet = MeasureSet.create(measureMap);
        target.setMeasureSet(measureSet);
        target.setDimensionSet(dimensionSet);
        Seer.getMonitorTracker().monitor(target);

        // 等到前面的阶段都执行完时上报数据
        if (mStages.size() >= 4) {
            reportSummary();
            reportRandomTasks();
        }

    }

    /**
     * 结束某个子任务，记录监控数据
     *
     * @param task 任务实例对象
     */
    public synchronized void finishTask(STInitTask task) {
        if (task == null) {
            return;
        }
        // A repeated id is ignored, so a task finished twice is timed and counted only once.
        if (mTasks.containsKey(task.getId())) {
            return;
        }

        // Cost comes from start and end here, so both must be set before the task is finished.
        task.getTaskMonitor().calculate();
        mTasks.put(task.getId(), task.getTaskMonitor());
        if (task.getTaskMonitor().isMainThread) {
            summaryStat.mainCount ++;
        } else {
            summaryStat.workCount ++;
        }
        summaryStat.totalCount ++;
        LaunchService.trace("finish task:" + task.getId());
    }

}
