/*
 * After boot finishes in the main or tools process, runs extra startup tasks named in remote
 * config. boot_finish_tasks holds the list for the main process and boot_finish_tasks_tools the
 * list for the tools process. Each comma-separated name is looked up in TasksProvider and executed
 * in list order.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import android.text.TextUtils;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.init.startup.helper.TasksProvider;
import com.calteno.open.foundation.utils.collection.CollectionUtil;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.InitProcess;
import com.calteno.open.launch.annotation.STInitDesc;

@STInitDesc(name = "dynamic_boot_finish",
        stages = {InitStage.MAIN_BOOT_FINISHED},
        process = {InitProcess.MAIN, InitProcess.TOOLS})
public class DynamicStageTask extends STInitTask {

    private static void executeTaskList(String taskList) {
        // Names are not trimmed, so "a, b" looks up "a" and " b", and "a,,b" also looks up an
        // empty name; any name that findTask resolves to null is skipped.
        String[] taskArr = taskList.split(",");
        if (!CollectionUtil.isEmpty(taskArr)) {
            for (String task : taskArr) {
                STInitTask initTask = TasksProvider.findTask(task);
                if(initTask!=null){
                    initTask.execute();
                }
            }
        }
    }
    @Override
    public void runTask() {
        String mainTasks = AguaEntry.getInstance().getDictValue("app_launcher_config", "boot_finish_tasks", "");
        String toolsTasks = AguaEntry.getInstance().getDictValue("app_launcher_config", "boot_finish_tasks_tools", "");
        // Both lists are read in either process, but each list runs only in its own process and
        // only when it is non-empty.
        if(InitProcess.MAIN == getProcess() && !TextUtils.isEmpty(mainTasks)){
            executeTaskList(mainTasks);
        }
        if(InitProcess.TOOLS == getProcess() && !TextUtils.isEmpty(toolsTasks)){
            executeTaskList(toolsTasks);
        }

    }
}
