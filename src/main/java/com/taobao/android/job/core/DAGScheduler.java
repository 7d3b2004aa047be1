package com.taobao.android.job.core;

import android.util.Pair;

import com.taobao.android.job.core.task.ExecutionResults;
import com.taobao.android.job.core.task.ExecutionSummary;
import com.taobao.android.job.core.task.TaskProvider;

/**
 * Creates stages (each a graph of task ids) and runs them, one at a time per call.
 */
public final class DAGScheduler<T, R> {

    private final DAGSchedulerConfig<T, R> config;

    DAGScheduler(DAGSchedulerConfig<T, R> config) {
        this.config = config;
    }

    /**
     * A new, empty stage; its tasks come from the provider when the stage runs.
     */
    public DAGStage<T, R> createStage(String name, TaskProvider<T, R> provider) {
        return new DAGStage.DAGStageBuilder<T, R>(name, config.getScheduler(), provider).build();
    }

    public DAGStage<T, R> createStage(String name, TaskProvider<T, R> provider, TaskDeffer<T, R> deffer) {
        return new DAGStage.DAGStageBuilder<T, R>(name, config.getScheduler(), provider)
                .setTaskDeffer(deffer).build();
    }

    /**
     * Runs every task of the stage in dependency order and returns when all have ended. The
     * results hold only the tasks that failed or were skipped; the summary covers the stage.
     */
    public Pair<ExecutionResults<T, R>, ExecutionSummary> schedule(SchedulePolicy policy, DAGStage<T, R> stage) {
        if (stage == null) {
            return null;
        }
        return stage.execute(policy == null ? SchedulePolicy.NON_TERMINATING : policy);
    }
}
