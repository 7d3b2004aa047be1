/*
 * Routes each event into one of three in-memory queues by its category. When a queue reports that
 * it has reached its limit, the batch is wrapped in a LogTriggerInfo with its category and count
 * and handed to the save handler. Configuration updates change each queue's flush frequency and
 * in-memory size limit.
 */
package com.calteno.open.seer.store.repository;

import com.calteno.open.seer.base.queue.BaseLogQueue;
import com.calteno.open.seer.base.queue.IQueueLimitedListener;
import com.calteno.open.seer.config.model.ConfigItem;
import com.calteno.open.seer.port.config.LogCategory;
import com.calteno.open.seer.store.repository.queue.AssembleQueue;
import com.calteno.open.seer.store.repository.queue.NormalLogQueue;
import com.calteno.open.seer.store.repository.queue.RealTimeQueue;
import com.calteno.open.seer.tracker.EventItem;
import com.calteno.open.seer.upload.trigger.model.LogTriggerInfo;
import com.calteno.open.seer.util.AssertUtil;

import java.util.List;

public class LogQueueHandler implements IQueueLimitedListener<EventItem> {

    private final RealTimeQueue realTimeQueue;
    private final NormalLogQueue normalQueue;
    private final AssembleQueue assembleQueue;
    private ILogHandler<LogTriggerInfo> saveHandler;

    /**
     * Each queue gets this instance as its limit listener, so their flushes come back through
     * onLimited.
     */
    public LogQueueHandler(ILogHandler<LogTriggerInfo> saveHandler) {
        this.saveHandler = saveHandler;
        realTimeQueue = new RealTimeQueue(this);
        normalQueue = new NormalLogQueue(this);
        assembleQueue = new AssembleQueue(this);
    }

    /**
     * The final return is reached only for a category outside the three cases, and it yields the
     * normal queue if AssertUtil.fail returns.
     */
    private BaseLogQueue<EventItem> getQueue(LogCategory category){
        AssertUtil.mustNotNull(category);
        switch (category){
            case Normal:return normalQueue;
            case Assemble:return assembleQueue;
            case RealTime: return realTimeQueue;
            default: AssertUtil.fail("not support category");
        }
        return normalQueue;
    }

    @Override
    public void onLimited(LogCategory logCategory, int count,List<EventItem> eventItems) {
        LogTriggerInfo info = LogTriggerInfo.create(logCategory,count);
        info.setEventItems(eventItems);
        saveHandler.onSave(info);
    }


    public void post(EventItem item) {
        getQueue(item.category).post(item);
    }

    /**
     * configItem must not be null. A missing section leaves that queue's settings unchanged, and
     * monitor settings reach the assemble queue only while monitorEnable is true.
     */
    public void updateConfig(ConfigItem configItem){
        if (configItem.realTime!=null) {
            realTimeQueue.setFrequency(configItem.realTime.storeTimer);
            realTimeQueue.setLogLimitedCount(configItem.realTime.memoryLogs);
        }
        if (configItem.normal!=null) {
            normalQueue.setFrequency(configItem.normal.storeTimer);
            normalQueue.setLogLimitedCount(configItem.normal.memoryLogs);
        }
        if (configItem.monitorEnable&&configItem.monitor != null){
            assembleQueue.setFrequency(configItem.monitor.storeTimer);
            assembleQueue.setLogLimitedCount(configItem.monitor.memoryLogs);
        }
    }
}
