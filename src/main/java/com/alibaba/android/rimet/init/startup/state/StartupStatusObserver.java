/*
 * Collects startup statistics as the stages and tasks of the startup graph finish. The constructor
 * subscribes the instance to StartupDataFlow, whose command-5 messages carry a task key that is
 * passed to the monitor's finishTask. Stage completions arrive through onStageComplete. It handles
 * the boot-finished stage at once and posts the rest to ThreadManager: trace writing, building and
 * recording a StageMonitor, and the create-stage completion message.
 */
package com.alibaba.android.rimet.init.startup.state;

import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.alibaba.android.dingtalkbase.utils.ThreadManager;
import com.alibaba.android.rimet.init.LaunchOptGrayHelper;
import com.alibaba.android.rimet.init.startup.StartupManager;
import com.alibaba.android.rimet.init.startup.helper.LaunchService;
import com.alibaba.android.rimet.init.startup.helper.TasksProvider;
import com.alibaba.android.rimet.init.startup.inspector.StartupDependAssert;
import com.alibaba.android.rimet.init.startup.inspector.StartupTaskCostAssert;
import com.alibaba.android.rimet.init.startup.message.InitMessage;
import com.alibaba.android.rimet.init.startup.message.StartupDataFlow;
import com.alibaba.android.rimet.init.startup.monitor.StageMonitor;
import com.alibaba.android.rimet.init.startup.monitor.TaskMonitor;
import com.alibaba.android.rimet.init.startup.utils.LaunchLog;
import com.alibaba.doraemon.Doraemon;
import com.taobao.android.job.core.DAGStage;
import com.taobao.android.job.core.task.ExecutionResults;
import com.taobao.android.job.core.task.ExecutionSummary;
import com.calteno.open.foundation.utils.device.StorageUtil;
import com.calteno.open.foundation.utils.io.FileUtils;
import com.calteno.open.foundation.utils.text.StringUtil;
import com.calteno.open.foundation.utils.toast.ToastManager;
import com.calteno.open.initbase.ISchedulerStateChangeListener;
import com.calteno.open.inittask.InitStage;

import java.util.Map;

/**
 * 监听启动过程中的消息事件，做数据分析，数据打印等。
 */
public class StartupStatusObserver implements ISchedulerStateChangeListener, Observer<InitMessage> {

    public StartupStatusObserver() {
        StartupDataFlow.instance().observer(this);
    }

    /**
     * Cost is end minus start time from the stage summary, so a start of 100 and an end of 340
     * give 240; the task and executed counts are copied as they are. It then walks the per-task
     * summaries returned by stage.print and skips names the startup monitor does not know.
     */
    private StageMonitor createStageMonitor(DAGStage<String, Boolean> stage, Pair<ExecutionResults<String, Boolean>, ExecutionSummary> pair) {
        StageMonitor monitor = new StageMonitor();
        monitor.name = stage.getName();
        monitor.cost = pair.second.endTime - pair.second.startTime;
        monitor.taskCount = pair.second.total;
        monitor.executeCount = pair.second.executed;
        final Map<String, ExecutionSummary> tasks = stage.print(new StringBuilder());
        for (Map.Entry<String, ExecutionSummary> entry : tasks.entrySet()) {
            ExecutionSummary summary = entry.getValue();
            String name = entry.getKey();
            TaskMonitor taskMonitor = StartupManager.getInstance().monitor().findTask(name);
            if (null == taskMonitor) {
                continue;
            }
            // Every known task is given to the dependency assert with its start time, including
            // tasks already recorded by an earlier stage.
            StartupDependAssert.putTask(name, stage.getName(), summary.startTime);
            // hasRecord makes each TaskMonitor count once, so a task seen again in a later stage
            // keeps its first stage name and adds nothing more to the thread counts.
            if (!taskMonitor.hasRecord) {
                taskMonitor.stage = stage.getName();
                StartupTaskCostAssert.check(taskMonitor);
                if (summary.isMainThread) {
                    monitor.mainThreadCount += 1;
                } else {
                    monitor.workThreadCount += 1;
                }
                taskMonitor.hasRecord = true;
            }
        }
        return monitor;
    }

    @Override
    public void onStageComplete(final DAGStage<String, Boolean> stage, final Pair<ExecutionResults<String, Boolean>, ExecutionSummary> pair) {
        // The boot-finished stage is handled on the calling thread before the posted work, so the
        // necessary-task flag and the application listener are set without waiting for the queue.
        if (InitStage.MAIN_BOOT_FINISHED.name().equals(stage.getName())) {
            LaunchService.setNecessaryTaskDone();
            if (null != LaunchOptGrayHelper.getContext().getOnCreateMethodStatusListenerlistener()) {
                LaunchOptGrayHelper.getContext().getOnCreateMethodStatusListenerlistener().applicationRunMethodDone();
            }
            LaunchLog.log("necessary task finish");
        }
        // The remaining reporting is posted through ThreadManager instead of running inline; stage
        // and pair are final so the runnable can capture them.
        ThreadManager.post(0, new Runnable() {
            @Override
            public void run() {
                LaunchService.writeTraceBuffer();
                StartupManager.getInstance().monitor().finishStage(createStageMonitor(stage, pair));
                if (TextUtils.equals(InitStage.MAIN_CREATE.name(), stage.getName())) {
                    // Only the main-create stage marks init tasks as finished and broadcasts
                    // command 6 with the stage name.
                    StartupManager.getInstance().getLaunchParams().IS_INIT_TASK_FINISH = true;
                    StartupDataFlow.instance().sendMessage(
                            InitMessage.init(6)
                            .setContent(stage.getName())
                    );
                    // Outside release mode a toast announces completion, and in debug the full
                    // stage print is also written to st_launch_monitor.txt in the app's external
                    // files directory.
                    if (Doraemon.getRunningMode() != Doraemon.MODE_RELEASE) {
                        ToastManager.getInstance().showToast("【启动优化】启动完成", 0);
                        if (LaunchService.isDebug()) {
                            StringBuilder builder = new StringBuilder();
                            stage.print(builder);
                            FileUtils.writeBytes(StorageUtil.getApplicationExternalFilesDir().getAbsolutePath(), "/st_launch_monitor.txt", StringUtil.getBytesUTF8(builder.toString()));
                        }
                    }
                }
                LaunchService.trace("finish stage:" + stage.getName() + " " + pair.toString());
                // An error is logged when any task produced a result or was skipped.
                if (pair.first.hasAnyResult() || pair.first.anySkipped()) {
                    LaunchService.error("启动异常/启动任务被跳过，具体使用：[launch_opt] 筛选");
                }
            }
        });
    }

    @Override
    public void onChanged(@Nullable InitMessage message) {
        // Null messages are ignored.
        if (null == message) {
            return;
        }
        // Command 5 carries the finished task's key as a String, and the cast throws
        // ClassCastException if the content has another type.
        if (message.command() == 5) {
            String taskKey = (String) message.getContent();
            StartupManager.getInstance().monitor().finishTask(TasksProvider.findTask(taskKey));
        }
    }
}
