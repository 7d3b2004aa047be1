/*
 * Declares the contract of one named stage of a task graph keyed by T with results of type R: run
 * it under a SchedulePolicy to get results plus a summary, recover it under a policy, print it
 * through a traverser or into a StringBuilder, and expose its graph. The nested builder takes the
 * name, scheduler and task provider at construction and an optional deferrer and factory through
 * chained setters, then build creates a DAGStageImpl from all five.
 */
package com.taobao.android.job.core;

import android.util.Pair;

import com.taobao.android.job.core.graph.DependencyAware;
import com.taobao.android.job.core.graph.TraverserAction;
import com.taobao.android.job.core.task.ExecutionResults;
import com.taobao.android.job.core.task.ExecutionSummary;
import com.taobao.android.job.core.task.TaskFactory;
import com.taobao.android.job.core.task.TaskProvider;

import java.util.Map;

public abstract class DAGStage<T, R> {
    abstract Pair<ExecutionResults<T, R>, ExecutionSummary> execute(SchedulePolicy schedulePolicy);

    public abstract String getName();

    public abstract void print(TraverserAction<T, R> traverserAction);

    public abstract Map<T, ExecutionSummary> print(StringBuilder result);

    public abstract void recoverExecution(SchedulePolicy executePolicy);

    protected abstract DependencyAware<T> asGraph();

    static class DAGStageBuilder<T, R> {
        private final TaskProvider<T, R> provider;
        private final TaskScheduler<T, R> scheduler;
        private TaskFactory<T, R> taskFactory;
        private TaskDeffer<T, R> taskDeffer;
        private final String name;

        DAGStageBuilder(String name, TaskScheduler<T, R> scheduler, TaskProvider<T, R> provider) {
            this.name = name;
            this.scheduler = scheduler;
            this.provider = provider;
        }

        /**
         * Setters not called before build leave taskDeffer or taskFactory null in the new stage.
         */
        DAGStage<T, R> build() {
            return new DAGStageImpl<>(this.name, this.scheduler, this.taskDeffer, this.provider, this.taskFactory);
        }

        DAGStageBuilder<T, R> setTaskDeffer(TaskDeffer<T, R> taskDeffer) {
            this.taskDeffer = taskDeffer;
            return this;
        }

        DAGStageBuilder<T, R> setTaskFactory(TaskFactory<T, R> taskFactory) {
            this.taskFactory = taskFactory;
            return this;
        }
    }
}
