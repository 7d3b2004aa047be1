package com.alibaba.android.rimet;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.SystemClock;

import com.alibaba.android.dingtalkbase.multidexsupport.DDApplication;
import com.alibaba.android.rimet.init.DDApplicationProxyWhy;
import com.alibaba.android.rimet.init.startup.InitTaskDict;
import com.alibaba.android.rimet.init.startup.hamlet.ITaskLaunchScheduler;
import com.alibaba.android.rimet.init.startup.hamlet.InitTaskDescBuilder;
import com.alibaba.android.rimet.init.startup.helper.ActivityTypeDetector;
import com.alibaba.android.rimet.init.startup.helper.LaunchService;
import com.alibaba.android.rimet.init.startup.helper.TasksProvider;
import com.alibaba.android.rimet.init.startup.message.ContentMap;
import com.alibaba.android.rimet.init.startup.message.InitMessage;
import com.alibaba.android.rimet.init.startup.message.StartupDataFlow;
import com.alibaba.android.rimet.init.startup.tasks.STInitTask;
import com.alibaba.android.rimet.init.startup.tasks.UserImplTask;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.InitProcess;
import com.calteno.open.rlog.RLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The normal (not optimized) launch, used when the launch optimization is switched off or safe
 * mode saw crashes. It runs the same startup tasks as StartupManager, but one after another on the
 * calling thread, each after the tasks it depends on: the app-create tasks and the boot-finished
 * tasks inside Application.onCreate, the first-activity tasks when the first activity is created
 * and the idle tasks when the main looper first goes idle after that. The boot scheduler
 * (BootSchedulerImpl) runs on top through SkiDDContext.
 */
public class RimetDDContext extends DDApplicationProxyWhy {
    private static final String TAG = "RimetDDContext";

    /**
     * Uptime at the start of onCreate, in the same clock as LaunchMonitorStat.processStart.
     */
    public static long sOncreateStartTime;

    private InitProcess mProcess;
    private final Set<String> mDoneTasks = new HashSet<>();
    private final ActivityTypeDetector mActivityTypeDetector = new ActivityTypeDetector();

    public RimetDDContext(DDApplication application) {
        super(application);
    }

    @Override
    public void onCreate() {
        sOncreateStartTime = SystemClock.uptimeMillis();
        super.onCreate();
    }

    /**
     * Called by SkiDDContext.onCreate after safe mode has counted this start and before the boot
     * scheduler runs, so every module is set up when BootSchedulerImpl starts its work.
     */
    @Override
    protected void attachOnCreate() {
        Application application = getApplication();
        LaunchService.init(application);
        mProcess = currentProcess();
        RLog.i(LauncherApplication.MODULE, TAG, "normal launch in process " + mProcess);
        // Hands the application to every task and lets TasksProvider run tasks on message 21.
        new TasksProvider(application, mProcess);

        StartupDataFlow.instance().sendMessage(InitMessage.init(24).setContent(InitStage.MAIN_CREATE));
        runTasks(appCreatedTasks());
        StartupDataFlow.instance().sendMessage(InitMessage.init(24).setContent(InitStage.MAIN_BOOT_FINISHED));
        runTasks(stageTasks(InitStage.MAIN_BOOT_FINISHED));
        LaunchService.setNecessaryTaskDone();
        StartupDataFlow.instance().sendMessage(InitMessage.init(6).setContent(InitStage.MAIN_CREATE.name()));

        if (mProcess == InitProcess.MAIN) {
            application.registerActivityLifecycleCallbacks(new FirstActivityCallback());
        }
    }

    /**
     * Same rule as StartupManager: the main process, the tools process, or the process named by
     * the part after ':' (falling back to MAIN when it is none of the known ones).
     */
    private static InitProcess currentProcess() {
        if (LaunchService.isMainProcess()) {
            return InitProcess.MAIN;
        }
        String processName = LaunchService.getProcessName();
        if (InitProcess.TOOLS.inProcess(processName)) {
            return InitProcess.TOOLS;
        }
        for (InitProcess process : InitProcess.values()) {
            if (process.inProcess(processName)) {
                return process;
            }
        }
        return InitProcess.MAIN;
    }

    /**
     * The app-create chain of AllProcessTaskChainGenerator and MainProcessTaskChainGenerator, as
     * (task, its dependencies) pairs.
     */
    private Map<String, List<String>> appCreatedTasks() {
        Map<String, List<String>> tasks = new LinkedHashMap<>();
        put(tasks, "biz_env");
        put(tasks, "safe_mode");
        put(tasks, "app_config");
        put(tasks, "dingtalkbase");
        put(tasks, "foundation", "dingtalkbase");
        put(tasks, "doraemon", "foundation");
        put(tasks, "reflect_sys_api", "doraemon");
        put(tasks, "db", "doraemon");
        put(tasks, "keep_alive", "foundation", "dingtalkbase");
        put(tasks, "typeface", "foundation");
        put(tasks, "navigator", "doraemon");
        if (mProcess == InitProcess.MAIN || mProcess == InitProcess.TOOLS) {
            Map<String, List<String>> stage = stageTasks(InitStage.MAIN_CREATE);
            for (Map.Entry<String, List<String>> entry : stage.entrySet()) {
                List<String> depends = new ArrayList<>(entry.getValue());
                if ("light_app".equals(entry.getKey()) && mProcess == InitProcess.MAIN) {
                    depends.add("im");
                }
                tasks.put(entry.getKey(), depends);
            }
        }
        // "local" closes the chain: it waits for everything before it.
        tasks.put("local", new ArrayList<>(tasks.keySet()));
        return tasks;
    }

    private static void put(Map<String, List<String>> tasks, String name, String... depends) {
        List<String> list = new ArrayList<>();
        for (String depend : depends) {
            list.add(depend);
        }
        tasks.put(name, list);
    }

    /**
     * The tasks InitTaskDict plans for this process and stage, honouring a task's own plan
     * (ITaskLaunchScheduler) the way InitTaskDict.handlerStage does.
     */
    private Map<String, List<String>> stageTasks(InitStage stage) {
        Map<String, List<String>> tasks = new LinkedHashMap<>();
        for (Map.Entry<String, InitTaskDict.InitTaskDesc> entry : InitTaskDict.taskDict.entrySet()) {
            InitTaskDict.InitTaskDesc desc = entry.getValue();
            STInitTask task = TasksProvider.findTask(entry.getKey());
            if (task instanceof ITaskLaunchScheduler) {
                InitTaskDescBuilder builder = ((ITaskLaunchScheduler) task).customPlaning();
                if (builder != null) {
                    desc = builder.build();
                }
            }
            if (desc != null && desc.process.contains(mProcess) && desc.stages.contains(stage)) {
                tasks.put(desc.taskName, new ArrayList<>(desc.depends));
            }
        }
        return tasks;
    }

    /**
     * Runs each task once, after the tasks of the same set it depends on. A dependency that is not
     * in the set has either run in an earlier stage or does not apply to this process.
     */
    private void runTasks(Map<String, List<String>> tasks) {
        Set<String> visiting = new HashSet<>();
        for (String name : tasks.keySet()) {
            runTask(name, tasks, visiting);
        }
    }

    private void runTask(String name, Map<String, List<String>> tasks, Set<String> visiting) {
        if (mDoneTasks.contains(name) || !visiting.add(name)) {
            return;
        }
        List<String> depends = tasks.get(name);
        if (depends != null) {
            for (String depend : depends) {
                if (tasks.containsKey(depend)) {
                    runTask(depend, tasks, visiting);
                }
            }
        }
        mDoneTasks.add(name);
        STInitTask task = TasksProvider.findTask(name);
        if (task != null) {
            task.setApplication(getApplication());
            task.execute();
        }
    }

    /**
     * Normal-launch counterpart of message 8: sends the locale on to the cloud setting task.
     */
    public void updateLocaleInCloudSetting(Locale locale, boolean force) {
        StartupDataFlow.instance().sendMessage(InitMessage.init(8)
                .setContent(ContentMap.init("local", locale).append("force", force)));
    }

    /**
     * Normal-launch counterpart of message 7: tells statistics who the current user is.
     */
    public void updateUserAccount() {
        STInitTask task = TasksProvider.findTask("user");
        if (task instanceof UserImplTask) {
            ((UserImplTask) task).updateUserAccount();
        }
    }

    /**
     * Runs the first-activity tasks when the first activity is created, then the idle tasks once
     * the main looper has nothing else to do.
     */
    private class FirstActivityCallback implements Application.ActivityLifecycleCallbacks {
        private boolean mHandled;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            if (mHandled) {
                return;
            }
            mHandled = true;
            final boolean pushStart = mActivityTypeDetector.isNotificationDelegateActivity(activity);
            StartupDataFlow.instance().sendMessage(InitMessage.init(24).setContent(InitStage.MAIN_FIRST_ACT_CREATE));
            Map<String, List<String>> firstActivityTasks = stageTasks(InitStage.MAIN_FIRST_ACT_CREATE);
            if (pushStart) {
                // A push start loads the screen reader with the first activity, as in
                // MainProcessTaskChainGenerator.
                firstActivityTasks.put("reader_plugin", new ArrayList<String>());
            }
            runTasks(firstActivityTasks);
            Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                @Override
                public boolean queueIdle() {
                    StartupDataFlow.instance().sendMessage(InitMessage.init(24).setContent(InitStage.MAIN_IDLE));
                    Map<String, List<String>> idleTasks = stageTasks(InitStage.MAIN_IDLE);
                    if (!pushStart) {
                        idleTasks.put("reader_plugin", new ArrayList<String>());
                    }
                    runTasks(idleTasks);
                    return false;
                }
            });
            getApplication().unregisterActivityLifecycleCallbacks(this);
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
