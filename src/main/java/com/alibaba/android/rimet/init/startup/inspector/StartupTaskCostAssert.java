/*
 * Debug-only check of one finished task's cost against fixed thresholds, called with a TaskMonitor
 * after the task runs. Names in the whitelist are passed with a warning log that includes the
 * stored reason. Otherwise the thread kind decides the limit, and background tasks are judged only
 * in the two early main stages. Findings are logged and never thrown, so startup continues either
 * way.
 */
package com.alibaba.android.rimet.init.startup.inspector;

import androidx.annotation.NonNull;

import com.alibaba.android.rimet.init.startup.monitor.TaskMonitor;
import com.alibaba.android.rimet.init.startup.utils.LaunchLog;
import com.calteno.open.foundation.Foundation;
import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.inittask.InitStage;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings({"RedundantIfStatement", "SpellCheckingInspection", "unchecked"})
public class StartupTaskCostAssert {
    private static class WhitelistEntry {
        public String taskName;
        public String reason;

        public WhitelistEntry(String taskName, String reason) {
            this.taskName = taskName;
            this.reason = reason;
        }
    }

    // Matching is by exact task name and the first match wins; adding a name here silences every
    // cost warning for that task.
    private static final List<WhitelistEntry> whitelist = new ArrayList<WhitelistEntry>() {
        {
            add(new WhitelistEntry("agua", "UserObject获取耗时(用于获取组织id)，里面用到了db和json，目前没有办法解决"));
            add(new WhitelistEntry("apm", "uc建议crashsdk放到主线程，优化依赖uc"));
            add(new WhitelistEntry("im", "历史包袱,太重了，待有缘人"));
            add(new WhitelistEntry("wk_manger", "历史包袱,太重了，待有缘人"));
        }
    };

    private static boolean isWhitelisted(TaskMonitor monitor) {
        for (WhitelistEntry entry : whitelist) {
            if (entry.taskName.equals(monitor.name)) {
                Logger.w("launch_cost_assert", monitor.name + " 启动耗时过长，白名单通过，建议优化 reason:" + entry.reason);
                return true;
            }
        }
        return false;
    }

    public static void check(@NonNull TaskMonitor monitor) {
        if (!Foundation.isDebug()) {
            return;
        }

        if (isWhitelisted(monitor)) {
            return;
        }

        // 主线程任务超过150ms告警；子线程任务仅在MAIN_CREATE/MAIN_FIRST_ACT_CREATE阶段超过200ms告警
        if (monitor.isMainThread) {
            // The comparison is strict, so a cost of 150 passes silently and 151 logs.
            if (monitor.cost > 150) {
                LaunchLog.log("launch_cost_assert", "任务：" + monitor.name + "主线程耗时过长" + monitor.cost + "ms，建议挪到子线程并且放到MAIN_IDLE/MAIN_BOOT_FINISHED阶段");
            }
        } else {
            if (monitor.cost > 200) {
                // Stage is compared with the enum's name string, so a 300 ms background task in
                // any other stage logs nothing.
                if (monitor.stage.equals(InitStage.MAIN_CREATE.name()) || monitor.stage.equals(InitStage.MAIN_FIRST_ACT_CREATE.name())) {
                    LaunchLog.log("launch_cost_assert", "任务：" + monitor.name + "子线程耗时过长" + monitor.cost + "ms，建议挪到子线程并且放到MAIN_IDLE/MAIN_BOOT_FINISHED阶段");
                }
            }
        }
    }
}
