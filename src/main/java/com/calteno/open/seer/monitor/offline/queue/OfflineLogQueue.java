/*
 * Configures the base log queue for the offline assembly log category, supplying its defaults of
 * 20 queued items and a timer frequency of 10000, plus the ranges that configured values must fall
 * in.
 */
package com.calteno.open.seer.monitor.offline.queue;

import com.calteno.open.seer.base.queue.BaseLogQueue;
import com.calteno.open.seer.base.queue.IQueueLimitedListener;
import com.calteno.open.seer.monitor.offline.model.OfflineLogItem;
import com.calteno.open.seer.port.config.LogCategory;

/**
 * Desc: Offline Log Container
 *
 */
public class OfflineLogQueue extends BaseLogQueue<OfflineLogItem> {

    public OfflineLogQueue(IQueueLimitedListener<OfflineLogItem> listener) {
        super(listener);
    }

    @Override
    protected LogCategory getLogCategory() {
        return LogCategory.AssembleOfflineLog;
    }

    @Override
    protected int getDefaultQueueLimitedCount() {
        return 20;
    }

    @Override
    protected int getDefaultTimerFrequency() {
        return 10000;
    }

    @Override
    protected boolean isFrequencyValid(int frequency) {
        // Accepts 5 through 180000 inclusive, so 4 or 180001 fails.
        return !(5 > frequency ||
                frequency > 180000);
    }

    @Override
    protected boolean isLogLimitedCountValid(int count) {
        // Accepts a limit of 10 through 100 inclusive.
        return !(10 > count ||
                count > 100);
    }
}
