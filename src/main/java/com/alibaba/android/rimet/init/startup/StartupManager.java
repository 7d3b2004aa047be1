/*
 * Drives startup for whichever process is running: init picks a task-chain generator by process
 * name and wraps it in a MainScheduler, then the Application and first-Activity callbacks hand
 * each lifecycle stage to that scheduler. Each stage is first announced on StartupDataFlow and
 * then passed to the scheduler's receiver, so listeners see the stage before its tasks start. A
 * second scheduler can take over the boot-finished stage when its switch is on. init must run
 * before onApplicationOnCreate or onFirstActivityCreated, because both use schedulers created
 * there.
 */
package com.alibaba.android.rimet.init.startup;

import android.app.Activity;
import android.app.Application;

import androidx.annotation.NonNull;

import com.alibaba.android.rimet.LauncherApplication;
import com.alibaba.android.rimet.init.LaunchOptGrayHelper;
import com.alibaba.android.rimet.init.startup.chain.AllProcessTaskChainGenerator;
import com.alibaba.android.rimet.init.startup.chain.MainProcessTaskChainGenerator;
import com.alibaba.android.rimet.init.startup.chain.ToolsProcessTaskChainGenerator;
import com.alibaba.android.rimet.init.startup.helper.ActivityTypeDetector;
import com.alibaba.android.rimet.init.startup.helper.LaunchParams;
import com.alibaba.android.rimet.init.startup.helper.LaunchService;
import com.alibaba.android.rimet.init.startup.helper.TasksProvider;
import com.alibaba.android.rimet.init.startup.message.InitMessage;
import com.alibaba.android.rimet.init.startup.message.StartupDataFlow;
import com.alibaba.android.rimet.init.startup.monitor.StartupMonitor;
import com.alibaba.android.rimet.init.startup.state.StartupActivityLifecycleObserver;
import com.alibaba.android.rimet.init.startup.state.StartupStatusObserver;
import com.alibaba.android.rimet.init.startup.utils.LaunchLog;
import com.calteno.open.initbase.BaseLaunchScheduler;
import com.calteno.open.initbase.LaunchSchedulerParam;
import com.calteno.open.initbase.schedulers.MainScheduler;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.InitProcess;
import com.calteno.open.rlog.RLog;

/**
 * 应用级任务编排：包含处理:应用启动前的关键任务执行，Application创建-后的任务执行
 *
 * <p>非应用级的任务编排，要针对不同的进程完成。
 *
 */
public final class StartupManager implements IStartupProcess {

  /**
   * 启动的全局参数
   */
  private final LaunchParams launchParams = new LaunchParams();
  /**
   * Both are created in initialize, so monitor() returns null until init has run; statusObserver
   * is attached as a state listener only to main-process schedulers.
   */
  private StartupMonitor startupMonitor;
  private StartupStatusObserver statusObserver;

  /** 主启动调度器 */
  private BaseLaunchScheduler launchScheduler;

  /** BOOT FINISH调度器 */
  private BaseLaunchScheduler bootFinishedScheduler;

  private Application application;
  /**
   * Shared by every scheduler built here and by onFirstActivityCreated, which uses it to classify
   * the first Activity.
   */
  private ActivityTypeDetector activityTypeDetector = new ActivityTypeDetector();
  /**
   * Set once the first Activity has been passed to the scheduler; later calls to
   * onFirstActivityCreated do nothing.
   */
  private boolean firstActivityHandled;

  /**
   * Holder class: the JVM creates the single StartupManager the first time getInstance touches
   * this class.
   */
  private static final class InstanceHolder {
    static final StartupManager instance = new StartupManager();
  }

  /**
   * Reads this.application and statusObserver, so initialize must assign both before calling it.
   */
  private BaseLaunchScheduler createScheduler(Application application) {
    final String processName = LaunchService.getProcessName();
    LaunchLog.log("processName:" + processName);
    InitProcess currentProcess = InitProcess.valueOf(processName.toUpperCase());
    BaseLaunchScheduler scheduler;
    if (LaunchService.isMainProcess()) {
      // 主进程
      scheduler =
          new MainScheduler(
              application,
              new MainProcessTaskChainGenerator(),
              new TasksProvider(this.application, InitProcess.MAIN),
              activityTypeDetector);
      this.application.registerActivityLifecycleCallbacks(new StartupActivityLifecycleObserver(this));
      scheduler.setStateChangeListener(statusObserver);
    } else {
      // Non-main processes get no lifecycle observer and no state listener; TOOLS gets its own
      // generator, and every other process gets the base generator with tasks looked up for its
      // own InitProcess.
      if (InitProcess.TOOLS.inProcess(processName)) {
        scheduler =
            new MainScheduler(
                application,
                new ToolsProcessTaskChainGenerator(),
                new TasksProvider(this.application, InitProcess.TOOLS),
                activityTypeDetector);
      } else {
        scheduler =
            new MainScheduler(
                application,
                new AllProcessTaskChainGenerator(),
                new TasksProvider(this.application, currentProcess),
                activityTypeDetector);
      }
    }
    LaunchSchedulerParam param = new LaunchSchedulerParam();
    param.setIdleAfterFirstActivity(
        LaunchOptGrayHelper.readSwitchConfig("idle_after_first_activity", true));
    scheduler.setParam(param);
    return scheduler;
  }

  private void initialize(Application application) {
    this.application = application;
    LaunchService.init(application);
    startupMonitor = new StartupMonitor();
    statusObserver = new StartupStatusObserver();
    launchScheduler = createScheduler(this.application);
    // When this switch is off, bootFinishedScheduler stays null and launchScheduler also runs the
    // boot-finished stage.
    if (LaunchOptGrayHelper.readSwitchConfig("boot_finish_new_schedule", true)) {
      bootFinishedScheduler = createScheduler(this.application);
    }
  }

  public static StartupManager getInstance() {
    return InstanceHolder.instance;
  }

  /**
   * 初始化一些全局核心参数和状态
   *
   * @param application Application实例
   */
  public static void init(Application application) {
    getInstance().initialize(application);
  }

  /**
   * 启动时关键参数
   *
   * @return 启动时关键参数
   */
  public @NonNull LaunchParams getLaunchParams() {
    return launchParams;
  }

  /**
   * 获取启动监控器
   *
   * @return 启动监控器
   */
  public @NonNull StartupMonitor monitor() {
    return startupMonitor;
  }

  /**
   * Private, so the only instance comes from InstanceHolder.
   */
  private StartupManager() {}

  /**
   * Application实例创建好
   *
   * <p>此次该开始在主阶段内启动任务了
   */
  @Override
  public void onApplicationOnCreate() {

    StartupDataFlow.instance().sendMessage(InitMessage.init(24).setContent(InitStage.MAIN_CREATE));

    // The MAIN_CREATE message goes out before the app-created tasks start, and MAIN_BOOT_FINISHED
    // goes out only after onAppCreated returns.
    launchScheduler.asReceiver().onAppCreated(application);
    LaunchService.trace("app create finish");
    StartupDataFlow.instance().sendMessage(InitMessage.init(24).setContent(InitStage.MAIN_BOOT_FINISHED));
    if (bootFinishedScheduler != null) {
      bootFinishedScheduler.asReceiver().onBootFinished();
    } else {
      launchScheduler.asReceiver().onBootFinished();
    }
    RLog.i(
        LauncherApplication.MODULE, "onApplicationOnCreate", "launch complete,jump to first activity");
  }

  /** 第一个Activity创建好 */
  @Override
  public void onFirstActivityCreated(Activity activity) {
    if (!firstActivityHandled) {
      // Recorded before the scheduler is notified, so
      // MainProcessTaskChainGenerator.generateIdleTaskChain can read it when deciding where
      // reader_plugin loads.
      getLaunchParams().IS_PUSH_START =
          activityTypeDetector.isNotificationDelegateActivity(activity);
      StartupDataFlow.instance().sendMessage(InitMessage.init(24).setContent(InitStage.MAIN_FIRST_ACT_CREATE));
      launchScheduler.asReceiver().onFirstActivityCreated(activity);
      firstActivityHandled = true;
    }
  }
}
