/*
 * Receives each stage after BaseLaunchScheduler.schedule has run it, together with the results and
 * summary pair that schedule returns.
 */
package com.calteno.open.initbase;

import android.util.Pair;

import com.taobao.android.job.core.DAGStage;
import com.taobao.android.job.core.task.ExecutionResults;
import com.taobao.android.job.core.task.ExecutionSummary;

/**
 * 由启动调度器发出
 *
 */
public interface ISchedulerStateChangeListener {

    void onStageComplete(DAGStage<String, Boolean> stage,
                         Pair<ExecutionResults<String, Boolean>, ExecutionSummary> pair);

}
