/*
 * Debug-only bookkeeping that flags startup tasks run in more than one stage. Each putTask call
 * records a task name under its first start time and stage, and check later scans every record and
 * logs each task holding more than one stage before raising a single error through LaunchService.
 * Both methods share the static map, so findings appear only for putTask calls made before check
 * runs.
 */
package com.alibaba.android.rimet.init.startup.inspector;

import com.alibaba.android.rimet.init.startup.helper.LaunchService;
import com.alibaba.android.rimet.init.startup.utils.LaunchLog;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.codec.GsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"RedundantIfStatement", "SpellCheckingInspection", "unchecked"})
public class StartupDependAssert {
    public static class TaskRecord {
        public String name;
        public long startTime;
        public List<String> stages = new ArrayList<>();

        public TaskRecord(String name, long startTime) {
            this.name = name;
            this.startTime = startTime;
        }
    }

    // Keyed by task name; startTime keeps the value from the first call for that name.
    public static Map<String, TaskRecord> sTaskRecords = new HashMap<>();

    public static void check() {
        if (!Foundation.isDebug()) {
            return;
        }

        boolean doubleExecuteExist = false;
        for (Map.Entry<String, TaskRecord> entry : sTaskRecords.entrySet()) {
            if (entry.getValue().stages.size() > 1) {
                LaunchLog.log("check", "the task:" + entry.getKey() + " has been executed twice on two different stage:" + GsonUtil.toJson(entry.getValue()));
                doubleExecuteExist = true;
            }
        }
        if (doubleExecuteExist) {
            LaunchService.error("一些任务在不同阶段被执行了多次，请用[launch_opt_check]筛选查看明细！！！发生原因：\n" +
                    "1.某个任务在多个阶段都被注册执行了\n" +
                    "2.某个任务被不同阶段的不同任务依赖了，这种情况需要注意，依赖关系只存在相同阶段，跨阶段依赖暂时不支持！！！解决方案：执行放在同一个阶段，或者把同时被依赖的任务放到最早的阶段执行");
        }
    }

    public static void putTask(String taskName, String stage, long startTime) {
        if (!Foundation.isDebug()) {
            return;
        }

        TaskRecord taskRecord = sTaskRecords.get(taskName);
        if (null == taskRecord) {
            taskRecord = new TaskRecord(taskName, startTime);
            taskRecord.stages.add(stage);
            sTaskRecords.put(taskName, taskRecord);
        } else {
            // An equal start time counts as the same run. For example, ("a","S1",100) twice leaves
            // one stage, and a later ("a","S2",250) adds a second stage so check flags it.
            if (taskRecord.startTime == startTime) {
                return;
            }
            taskRecord.stages.add(stage);
        }
    }
}
