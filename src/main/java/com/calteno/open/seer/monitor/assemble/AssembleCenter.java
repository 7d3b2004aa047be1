/*
 * Aggregates monitor targets in memory and flushes them to the store as Assemble-category events.
 * commit runs on the assemble executor, merges the target into ParamMerger and posts the returned
 * count to an AssembleCenterQueue. The queue is configured with a frequency and a log-count limit
 * from config, and it reports back through onLimited. onLimited schedules saveAssembledLogs on the
 * same executor. The flush turns each merged target under each common param into an event and then
 * clears the merger.
 */
package com.calteno.open.seer.monitor.assemble;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.annotation.model.target.Target;
import com.calteno.open.seer.base.queue.IQueueLimitedListener;
import com.calteno.open.seer.config.model.ConfigItem;
import com.calteno.open.seer.monitor.assemble.merger.DimensionMerger;
import com.calteno.open.seer.monitor.assemble.merger.ParamMerger;
import com.calteno.open.seer.monitor.assemble.merger.TargetMerger;
import com.calteno.open.seer.monitor.assemble.queue.AssembleCenterQueue;
import com.calteno.open.seer.monitor.config.IMonitorConfigObserver;
import com.calteno.open.seer.monitor.params.CommonParam;
import com.calteno.open.seer.monitor.thread.MonitorThread;
import com.calteno.open.seer.port.config.LogCategory;
import com.calteno.open.seer.service.SeerModule;
import com.calteno.open.seer.tracker.EventItem;
import com.calteno.open.seer.util.GsonUtil;
import com.calteno.open.seer.util.Log;
import com.calteno.open.seer.util.ThreadPool;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 聚合中心
 * <p>
 * The center is responsible for handling Assemble logs.
 */
public class AssembleCenter implements IMonitorConfigObserver<ConfigItem.MonitorBean>, IQueueLimitedListener<Integer> {
    /**
     * Eagerly created singleton; the private constructor wires the queue back to this instance as
     * its limit listener.
     */
    private static AssembleCenter instance = new AssembleCenter();
    private AtomicInteger commitCount = new AtomicInteger();
    private Executor assembleExecutor = MonitorThread.ASSEMBLE_THREAD;
    private AssembleCenterQueue queue;

    private AssembleCenter() {
        queue = new AssembleCenterQueue(this);
    }

    /**
     * Clears all merged state after a flush so the next batch starts empty.
     */
    private void reset() {
        Log.d("AssembleCenter", "reset---------->");
        commitCount.set(0);
        ParamMerger.getInstance().clear();
        System.gc();
    }

    private void saveAssembledLogs() {
        Log.i("AssembleCenter", "saveAssembledLog");
        Map<CommonParam, TargetMerger> paramsMap = ParamMerger.getInstance().getParamsMap();
        // An empty merger means nothing was committed since the last reset, so no events are
        // posted and reset is skipped.
        if (paramsMap.size() == 0) {
            Log.d("AssembleCenter", "saveAssembledLog *************** ParamMerger size = 0");
            return;
        }
        for (Map.Entry<CommonParam, TargetMerger> entry : paramsMap.entrySet()) {
            CommonParam commonParam = entry.getKey();
            Map<Target, DimensionMerger> targetMergerMap = entry.getValue().getMergeMap();
            // One event per target under each common param, so 2 params with 3 targets each yield
            // 6 events.
            for (Map.Entry<Target, DimensionMerger> targetMergerEntry : targetMergerMap.entrySet()) {
                final EventItem eventItem = new EventItem();
                eventItem.time = System.currentTimeMillis();
                eventItem.category = LogCategory.Assemble;
                // Each event copies the common params as JSON plus their hash; its log is the
                // merged dimensions transformed and serialised.
                eventItem.staticParams = GsonUtil.toJson(commonParam.getCommonParams());
                eventItem.staticParamsHashCode = commonParam.hashCode();
                eventItem.log = GsonUtil.toJson(targetMergerEntry.getValue().transform());
                eventItem.eventId = "monitor";
                // Posting to the store runs on the general thread pool, not on the assemble
                // executor.
                ThreadPool.post(new Runnable() {
                    @Override
                    public void run() {
                        SeerModule.getStore().postEvent(eventItem);
                    }
                });
            }
        }
        // Events already hold JSON strings, so clearing the merger here does not affect posts
        // still pending.
        reset();
    }

    public static AssembleCenter getInstance() {
        return instance;
    }

    public void commit(final CommonParam commonParam, final MonitorTarget monitorTarget) {
        assembleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // The count returned by the merge goes to the queue, which decides when a flush is
                // due.
                int count = ParamMerger.getInstance().commit(commonParam, monitorTarget);
                queue.post(count);
            }
        });
    }

    @Override
    public void onLimited(LogCategory sink, int frequency, List<Integer> list) {
        // The list from the queue is not used; any limit event flushes everything merged so far.
        assembleExecutor.execute(new Runnable() {
            @Override
            public void run() {
                saveAssembledLogs();
            }
        });
    }

    @Override
    public void onConfigChanged(ConfigItem.MonitorBean monitorBean) {
        // A null bean leaves the current limits unchanged; storeTimer sets the frequency and
        // memoryLogs the log-count limit.
        if (queue != null && monitorBean != null) {
            queue.setFrequency(monitorBean.storeTimer);
            queue.setLogLimitedCount(monitorBean.memoryLogs);
        }
    }
}
