/*
 * Runs launch work as stages on a DAGScheduler that is built once in the constructor from the
 * subclass's createConfig. If that config is null, the scheduler stays null, and both createStage
 * and schedule return null instead of failing. Stages are created with the task provider given to
 * the constructor. schedule runs one stage under a policy and passes the returned results pair to
 * the optional state listener before handing it back. Subclasses inherit the no-op stage callbacks
 * and must supply createConfig and asReceiver.
 */
package com.calteno.open.initbase;

import android.app.Application;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.taobao.android.job.core.DAGScheduler;
import com.taobao.android.job.core.DAGSchedulerConfig;
import com.taobao.android.job.core.DAGSchedulers;
import com.taobao.android.job.core.DAGStage;
import com.taobao.android.job.core.SchedulePolicy;
import com.taobao.android.job.core.task.ExecutionResults;
import com.taobao.android.job.core.task.ExecutionSummary;
import com.taobao.android.job.core.task.TaskProvider;
import com.calteno.open.initbase.tasks.ITaskChainGenerator;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.atomic.AtomicReference;

/**
 * 启动调度器，使用有向无环图（Direct Acyclic Graph）执行多线程的调度器<br>
 * 一个Graph可创建多个子Stage，每个子Stage的执行都是同步的
 *
 * @see DAGScheduler
 */
public abstract class BaseLaunchScheduler extends DefaultOnLauncherStageListener {

    // CAS定义一个延迟任务的线程池
    private final AtomicReference<ScheduledExecutorService> executorRef = new AtomicReference<>(null);

    /**
     * Null exactly when createConfig returned null; being final, it cannot be created later.
     */
    @Nullable
    protected final DAGScheduler<String/* task type*/, Boolean> mScheduler;

    protected Application           mApplication;
    public ITaskChainGenerator      mGenerator;
    protected TaskProvider<String/* task type*/, Boolean> mTaskProvider;

    protected LaunchSchedulerParam mParam;

    /**
     * 注册scheduler的状态变化回调
     */
    private ISchedulerStateChangeListener stateChangeListener;

    protected BaseLaunchScheduler(Application application, ITaskChainGenerator generator,
                                  TaskProvider<String/* task type*/, Boolean> taskProvider) {
        this.mApplication = application;
        this.mGenerator = generator;
        this.mTaskProvider = taskProvider;

        // createConfig runs inside this super constructor, before any subclass field initializers,
        // so an override must not depend on subclass fields.
        DAGSchedulerConfig<String, Boolean> config = createConfig();
        if (config != null) {
            this.mScheduler = DAGSchedulers.with(config);
        } else {
            this.mScheduler = null;
        }
    }

    /**
     * 创建调度器配置，返回null时不创建调度器
     */
    protected abstract DAGSchedulerConfig<String, Boolean> createConfig();

    public abstract OnLauncherStageListener asReceiver();

    public DAGStage<String, Boolean> createStage(final String id) {
        if (mScheduler == null) {
            return null;
        }
        // Every stage made here shares the one task provider passed to the constructor.
        return mScheduler.createStage(id, mTaskProvider);
    }

    @NonNull
    public LaunchSchedulerParam getParam() {
        // Creates a default on first access (idleAfterFirstActivity false), so callers never see
        // null; setParam(null) makes the next call create a fresh default.
        if (mParam == null) {
            mParam = new LaunchSchedulerParam();
        }
        return mParam;
    }

    protected Pair<ExecutionResults<String, Boolean>, ExecutionSummary> schedule(SchedulePolicy policy, DAGStage<String, Boolean> stage) {
        if (mScheduler == null) {
            return null;
        }
        // The results and summary come back from this call, so the listener below sees the stage's
        // finished outcome.
        final Pair<ExecutionResults<String, Boolean>, ExecutionSummary> pair = mScheduler.schedule(policy, stage);

        // 当stage完成后，通知状态变化回调
        if (stateChangeListener != null) {
            // Called on the same thread as schedule, once per stage run.
            stateChangeListener.onStageComplete(stage, pair);
        }

        return pair;
    }

    public void setParam(LaunchSchedulerParam param) {
        this.mParam = param;
    }

    public void setStateChangeListener(ISchedulerStateChangeListener listener) {
        this.stateChangeListener = listener;
    }
}
