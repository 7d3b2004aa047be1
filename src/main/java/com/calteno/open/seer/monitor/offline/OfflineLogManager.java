/*
 * Singleton that moves offline logs from memory to the database and then into AssembleCenter. save
 * converts the params and target to an OfflineLogItem on the offline thread and posts it to
 * OfflineLogQueue; batches the queue hands back through onLimited are stored by OfflineRepository.
 * Each successful insert reports through onLogCountChanged, which starts the trigger timer. Each
 * trigger queries a batch whose rows arrive in onDataCallback, are committed to AssembleCenter and
 * are then deleted by id. An empty query stops the timer, and batches the repository could not
 * store are committed directly.
 */
package com.calteno.open.seer.monitor.offline;

import com.calteno.open.seer.annotation.model.MonitorTarget;
import com.calteno.open.seer.base.queue.IQueueLimitedListener;
import com.calteno.open.seer.base.trigger.ITriggerEventListener;
import com.calteno.open.seer.config.model.ConfigItem;
import com.calteno.open.seer.monitor.assemble.AssembleCenter;
import com.calteno.open.seer.monitor.config.IMonitorConfigObserver;
import com.calteno.open.seer.monitor.offline.interfacs.IDataCallback;
import com.calteno.open.seer.monitor.offline.model.OfflineLogItem;
import com.calteno.open.seer.monitor.offline.model.OfflineLogItemConverter;
import com.calteno.open.seer.monitor.offline.queue.OfflineLogQueue;
import com.calteno.open.seer.monitor.offline.trigger.OfflineAssembleTriggerHandler;
import com.calteno.open.seer.monitor.params.CommonParam;
import com.calteno.open.seer.monitor.thread.MonitorThread;
import com.calteno.open.seer.port.config.LogCategory;
import com.calteno.open.seer.trigger.Trigger;
import com.calteno.open.seer.util.CollectionUtil;
import com.calteno.open.seer.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线日志管理
 * 1,离线日志通过取出item数据，写入磁盘管理离线功能
 * 2,离线日志将数据分批写入assemble管理方式处理
 */
public class OfflineLogManager implements IQueueLimitedListener<OfflineLogItem>, IOfflineLogChangeListener,
        IDataCallback<List<OfflineLogItem>>, IMonitorConfigObserver<ConfigItem.OfflineBean> {
    /**
     * Built at class load, so the constructor below, including starting the trigger handler, runs
     * the first time the class is used.
     */
    private static OfflineLogManager instance = new OfflineLogManager();

    private OfflineLogQueue offlineQueue;
    private OfflineRepository repository;
    private OfflineAssembleTriggerHandler triggerHandler;

    /**
     * The queue and the repository both get this instance as their listener before the trigger
     * handler is created and started.
     */
    private OfflineLogManager() {
        offlineQueue = new OfflineLogQueue(this);
        repository = new OfflineRepository(this);
        triggerHandler = new OfflineAssembleTriggerHandler(createAssembleTriggerListener());
        triggerHandler.start();
    }

    /**
     * 聚合处理回调监听
     */
    private ITriggerEventListener<Integer> createAssembleTriggerListener() {
        return new ITriggerEventListener<Integer>() {
            @Override
            public void onTrigger(Trigger trigger, Object o, Integer data) {
                Log.d("OfflineLogManager", "offline assemble onTrigger");
                // The query runs on the repository's executor, and its result comes back
                // asynchronously through onDataCallback.
                repository.queryLogs(OfflineLogManager.this);
            }
        };
    }

    public static OfflineLogManager getInstance() {
        return instance;
    }

    @Override
    public void onLimited(LogCategory category, int count, List<OfflineLogItem> items) {
        // Hands the batch to the repository, which writes it on the offline thread; category and
        // count are not used.
        repository.save(items);
    }

    @Override
    public void onLogCountChanged(int count) {
        // The inserted count is ignored; any successful insert only makes sure the upload timer is
        // running.
        triggerHandler.startTimer();
    }

    @Override
    public void onLogSaveFailed(List<OfflineLogItem> items) {
        if (CollectionUtil.isEmpty(items)) {
            return;
        }
        Log.i("OfflineLogManager", "onLogSaveFailed" + items.size());
        // Items that never reached the database are committed straight to AssembleCenter so they
        // are not dropped; the returned ids are discarded because there are no rows to delete.
        commitItems(items);
    }

    public void save(final CommonParam params, final MonitorTarget target) {
        // Conversion and posting run on the offline thread, so the caller does not wait on the
        // queue.
        MonitorThread.OFFLINE_THREAD.execute(new Runnable() {
            @Override
            public void run() {
                offlineQueue.post(OfflineLogItemConverter.convert(params, target));
            }
        });
    }

    @Override
    public void onConfigChanged(ConfigItem.OfflineBean config) {
        // A null config is ignored. The values are passed straight on, and the repository ignores
        // a query limit outside 100 to 2000.
        if (config == null) {
            return;
        }
        triggerHandler.setFrequency(config.uploadTimer);
        offlineQueue.setFrequency(config.storeTimer);
        offlineQueue.setLogLimitedCount(config.memoryLogs);
        repository.setQueryLimit(config.queryLimit);
    }

    @Override
    public void onDataCallback(List<OfflineLogItem> items) {
        if (CollectionUtil.isEmpty(items)) {
            Log.d("OfflineLogManager", "onDataCallback empty -> offline timer stop:");
            // An empty result is taken to mean the table is drained; the timer stays stopped until
            // the next successful insert restarts it through onLogCountChanged.
            triggerHandler.stopTimer();
            return;
        }
        Log.i("OfflineLogManager", "commitToAssemble:" + items.size());
        // Ids are collected for every item, including those whose conversion yields too few
        // params, so those rows are deleted too rather than re-read on every trigger.
        List<Long> ids = commitItems(items);
        repository.delete(ids);
    }

    /**
     * 提交日志条目
     */
    private List<Long> commitItems(List<OfflineLogItem> items) {
        // Converts each item back to its CommonParam and MonitorTarget, records its id, releases
        // it, and commits the pair only when at least two params came back.
        List<Long> ids = new ArrayList<>();
        for (OfflineLogItem item : items) {
            Object[] params = OfflineLogItemConverter.convert(item);
            ids.add(item.getId());
            //释放
            item.release();
            if (params != null && params.length > 1) {
                AssembleCenter.getInstance().commit((CommonParam) params[0], (MonitorTarget) params[1]);
            }
        }
        return ids;
    }
}
