/*
 * Loads the all_in_one native library during MAIN_CREATE, after the agua task has run. The
 * init_so_in_main_thread switch (default false) decides where the load happens: on the calling
 * main thread, or on the VideoSinglePool single thread. Only the background path measures the load
 * time, which it reports through Seer as cost_time under module player_core, point so_cost_time,
 * with an empty dimension set. Both paths then send the chosen mode to VideoFireTrace, right after
 * the load call or after scheduling it.
 */
package com.alibaba.android.rimet.init.startup.tasks;

import android.os.SystemClock;

import com.alibaba.android.agua.export.AguaEntry;
import com.alibaba.android.rimet.aop.SystemClazzUtil;
import com.alibaba.android.rimet.init.startup.utils.VideoSinglePool;
import com.alibaba.android.uc.service.video.statistic.VideoFireTrace;
import com.calteno.open.inittask.InitStage;
import com.calteno.open.launch.annotation.STInitDesc;
import com.calteno.open.seer.adapter.Seer;
import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.dim.DimensionSet;
import com.calteno.open.seer.annotation.model.measure.MeasureSet;
import com.calteno.open.tracker.bean.TOCTrackerMsgBean;

import java.util.HashMap;
import java.util.Map;

@STInitDesc(depends = {"agua"}, name = "player_so_init", mainThread = true, stages = {
        InitStage.MAIN_CREATE})
public class PlayerSoInitTask extends STInitTask {

    /**
     * 上报 so 库加载耗时
     */
    private void reportSoLoadCost(long startTime) {
        // Any Throwable raised while building or sending the metric is caught and printed, so a
        // reporting error does not propagate out of the loader runnable.
        try {
            // elapsedRealtime counts milliseconds since boot and is not affected by wall-clock
            // changes; for example, a start of 1000 and a current value of 1350 report 350.0.
            long cost = SystemClock.elapsedRealtime() - startTime;
            Map<String, Double> measures = new HashMap<>();
            measures.put("cost_time", (double) cost);

            MonitorTarget target = new MonitorTarget();
            target.setModule("player_core");
            target.setPoint("so_cost_time");
            target.setMeasureSet(MeasureSet.create(measures));

            Map<String, String> dims = new HashMap<>();
            target.setDimensionSet(DimensionSet.create(dims));

            Seer.getMonitorTracker().monitor(target);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    public void runTask() {
        // This catch covers the config read, a main-thread load and the trace call; a failure
        // inside the background runnable happens on the pool thread and is not caught here.
        try {
            boolean useMainThread = AguaEntry.getInstance()
                    .getDictValue("player_core_config", "init_so_in_main_thread", false);
            if (useMainThread) {
                SystemClazzUtil.loadLibraryCalled("all_in_one");
            } else {
                VideoSinglePool.getInstance().executeInSingleThread(new Runnable() {
                    @Override
                    public void run() {
                        // The start time is taken on the worker thread just before the load, so
                        // time spent waiting in the pool is not counted.
                        long now = SystemClock.elapsedRealtime();
                        SystemClazzUtil.loadLibraryCalled("all_in_one");
                        reportSoLoadCost(now);
                    }
                });
            }
            VideoFireTrace.info("playerCore",
                    TOCTrackerMsgBean.builder().setBizType("player_core").setMsg("main create init so main thread = " + useMainThread).build());
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
