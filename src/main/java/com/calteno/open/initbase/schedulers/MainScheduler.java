/*
 * Runs a process's start-up work through four one-shot entry points. Each entry point builds a DAG
 * stage from the chain generator and schedules it. Every entry point is guarded by its own
 * AtomicBoolean, so repeated lifecycle callbacks are ignored. The channel process runs only its
 * own chain at creation. The idle stage is queued from boot or from the first activity, as picked
 * by the idleAfterFirstActivity setting and the process kind, and a shared flag lets it be queued
 * once. Process names come from the platform API on 28 and up and from a scan of running processes
 * below that.
 */
package com.calteno.open.initbase.schedulers;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.Process;
import android.text.TextUtils;

import com.calteno.open.foundation.utils.log.Logger;
import com.calteno.open.initbase.BaseLaunchScheduler;
import com.calteno.open.initbase.ConsDef;
import com.calteno.open.initbase.DAGExecutors;
import com.calteno.open.initbase.IActivityTypeDetector;
import com.calteno.open.initbase.LauncherRuntime;
import com.calteno.open.initbase.OnLauncherStageListener;
import com.calteno.open.initbase.tasks.ITaskChainGenerator;
import com.calteno.open.inittask.InitStage;
import com.taobao.android.job.core.DAGSchedulerConfig;
import com.taobao.android.job.core.DAGStage;
import com.taobao.android.job.core.DAGTaskChain;
import com.taobao.android.job.core.SchedulePolicy;
import com.taobao.android.job.core.task.TaskProvider;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The launch scheduler of a process. Each launch stage becomes one DAG stage (named after its
 * {@link InitStage}), filled by the chain generator and run to its end on the calling thread:
 * <ul>
 *   <li>Application created: the app-created chain (the channel chain in the ":channel" process);</li>
 *   <li>boot finished: the boot-finished chain;</li>
 *   <li>first activity created: the push, scheme or normal chain, picked by the activity type;</li>
 *   <li>idle: the idle chain, when the main looper first goes idle after the first activity (or
 *   after boot when {@code idleAfterFirstActivity} is off, or in a process with no activity).</li>
 * </ul>
 * A task that fails is recorded and the tasks after it still run.
 */
public class MainScheduler extends BaseLaunchScheduler {

    private final IActivityTypeDetector mDetector;
    /**
     * Each flag is flipped by compareAndSet as its entry point starts, so a second call, even from
     * another thread, returns at once.
     */
    private final AtomicBoolean mAppCreated = new AtomicBoolean(false);
    private final AtomicBoolean mBootFinished = new AtomicBoolean(false);
    private final AtomicBoolean mFirstActivity = new AtomicBoolean(false);
    /**
     * Shared by onBootFinished and onFirstActivityCreated. For example, with
     * idleAfterFirstActivity on in a non-main process, both try to queue the idle stage and only
     * the first succeeds.
     */
    private final AtomicBoolean mIdleQueued = new AtomicBoolean(false);

    public MainScheduler(Application application, ITaskChainGenerator generator,
                         TaskProvider<String, Boolean> taskProvider, IActivityTypeDetector detector) {
        super(application, generator, taskProvider);
        this.mDetector = detector;
    }

    @Override
    protected DAGSchedulerConfig<String, Boolean> createConfig() {
        // Pool size is the CPU count clamped to 2..4: one core gives 2, three give 3, eight give
        // 4. The same value is passed as both sizes to DAGExecutors.create.
        int cpu = Runtime.getRuntime().availableProcessors();
        int core = Math.max(2, Math.min(4, cpu));
        return new DAGSchedulerConfig<String, Boolean>(
                DAGExecutors.create("st-launch", core, core, Thread.NORM_PRIORITY));
    }

    @Override
    public OnLauncherStageListener asReceiver() {
        // The scheduler receives the lifecycle stage callbacks itself, through the methods below.
        return this;
    }

    @Override
    public void onAppCreated(Context context) {
        if (!mAppCreated.compareAndSet(false, true)) {
            return;
        }
        // In the channel process only the channel chain is built and the method returns, so the
        // app-created chain is never built there.
        if (isChannelProcess()) {
            runStage(InitStage.CHANNEL_CREATE, new ChainFiller() {
                @Override
                public void fill(DAGTaskChain<String> chain) {
                    mGenerator.generateChannelProcessTaskChain(chain);
                }
            });
            return;
        }
        runStage(InitStage.MAIN_CREATE, new ChainFiller() {
            @Override
            public void fill(DAGTaskChain<String> chain) {
                mGenerator.generateAppCreatedTaskChain(chain);
            }
        });
    }

    @Override
    public void onBootFinished() {
        if (!mBootFinished.compareAndSet(false, true)) {
            return;
        }
        runStage(InitStage.MAIN_BOOT_FINISHED, new ChainFiller() {
            @Override
            public void fill(DAGTaskChain<String> chain) {
                mGenerator.generateBootFinishedTaskChain(chain);
            }
        });
        // Without an activity to wait for, the idle stage follows boot.
        if (!getParam().isIdleAfterFirstActivity() || !isMainProcess()) {
            queueIdleStage();
        }
    }

    @Override
    public void onFirstActivityCreated(Activity firstActivity) {
        if (!mFirstActivity.compareAndSet(false, true)) {
            return;
        }
        // The push-delegate test runs before the scheme-router test, so an activity for which both
        // report true takes the push chain. A null detector or null activity falls through to the
        // normal chain.
        if (mDetector != null && firstActivity != null && mDetector.isNotificationDelegateActivity(firstActivity)) {
            runStage(InitStage.MAIN_FIRST_ACT_CREATE_BY_PUSH_WAKED, new ChainFiller() {
                @Override
                public void fill(DAGTaskChain<String> chain) {
                    mGenerator.generatePushWakedTaskChain(chain);
                }
            });
        } else if (mDetector != null && firstActivity != null && mDetector.isThirdRooterActivity(firstActivity)) {
            runStage(InitStage.MAIN_FIRST_ACT_CREATE_BY_SCHEMA_WAKED, new ChainFiller() {
                @Override
                public void fill(DAGTaskChain<String> chain) {
                    mGenerator.generateSchemeWakedTaskChain(chain);
                }
            });
        } else {
            runStage(InitStage.MAIN_FIRST_ACT_CREATE, new ChainFiller() {
                @Override
                public void fill(DAGTaskChain<String> chain) {
                    mGenerator.generateNormalWakedTaskChain(chain);
                }
            });
        }
        // With this setting on, the main process queues idle here instead of after boot. Other
        // processes already queued it in onBootFinished, and mIdleQueued turns this call into a
        // no-op.
        if (getParam().isIdleAfterFirstActivity()) {
            queueIdleStage();
        }
    }

    /**
     * Runs the idle chain once, the first time the calling thread's looper has nothing to do.
     */
    private void queueIdleStage() {
        if (!mIdleQueued.compareAndSet(false, true)) {
            return;
        }
        final Runnable idle = new Runnable() {
            @Override
            public void run() {
                runStage(InitStage.MAIN_IDLE, new ChainFiller() {
                    @Override
                    public void fill(DAGTaskChain<String> chain) {
                        mGenerator.generateIdleTaskChain(chain);
                    }
                });
            }
        };
        // The handler goes on the calling thread's looper, falling back to the main looper on a
        // thread that has none. The idle stage then runs on that looper's thread.
        Looper looper = Looper.myLooper();
        if (looper == null) {
            looper = Looper.getMainLooper();
        }
        looper.getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public boolean queueIdle() {
                idle.run();
                // Returning false removes the handler after its first call, so the idle stage runs
                // once although the queue goes idle many times.
                return false;
            }
        });
    }

    private void runStage(InitStage stage, ChainFiller filler) {
        DAGStage<String, Boolean> dagStage = createStage(stage.name());
        // Nothing is scheduled when createStage gives no stage or no generator is set.
        if (dagStage == null || mGenerator == null) {
            return;
        }
        // A filler that throws is logged and the stage is still scheduled with whatever tasks were
        // added before the exception.
        try {
            filler.fill(new DAGTaskChain<String>(dagStage));
        } catch (RuntimeException e) {
            Logger.e(ConsDef.TAG_LAUNCHER, "building stage " + stage + " failed: " + e);
        }
        Logger.v(ConsDef.TAG_LAUNCHER, "schedule stage " + stage.name());
        schedule(SchedulePolicy.NON_TERMINATING, dagStage);
    }

    private boolean isChannelProcess() {
        String name = currentProcessName();
        // A null name never counts as the channel process.
        return name != null && name.endsWith(LauncherRuntime.PROCESS_CHANNEL);
    }

    private boolean isMainProcess() {
        String name = currentProcessName();
        // An unknown name or missing application counts as main. In that case, with
        // idleAfterFirstActivity on, idle waits for the first activity.
        return name == null || mApplication == null || TextUtils.equals(name, mApplication.getPackageName());
    }

    private String currentProcessName() {
        // On API 28 and up the platform reports the name directly. Below that, the running-process
        // list is searched for this pid, and null is returned when the list is unavailable or has
        // no match.
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        if (mApplication == null) {
            return null;
        }
        android.app.ActivityManager am = (android.app.ActivityManager) mApplication.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            int pid = Process.myPid();
            for (android.app.ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    /**
     * Lets each entry point supply only its generator call, while runStage does stage creation,
     * error logging and scheduling.
     */
    private interface ChainFiller {
        void fill(DAGTaskChain<String> chain);
    }
}
