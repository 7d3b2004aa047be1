/*
 * Sets up the base log queue for the RealTime category with smaller values than the other queues:
 * a default limit of 10 items and a default timer value of 1000.
 */
package com.calteno.open.seer.store.repository.queue;

import com.calteno.open.seer.base.queue.IQueueLimitedListener;
import com.calteno.open.seer.port.config.LogCategory;
import com.calteno.open.seer.tracker.EventItem;

public class RealTimeQueue extends BaseLogQueue2 {

    public RealTimeQueue(IQueueLimitedListener<EventItem> listener) {
        super(listener);
    }

    @Override
    protected LogCategory getLogCategory() {
        return LogCategory.RealTime;
    }

    @Override
    protected int getDefaultQueueLimitedCount() {
        return 10;
    }

    @Override
    protected int getDefaultTimerFrequency() {
        return 1000;
    }

    @Override
    protected boolean isFrequencyValid(int frequency) {
        // Accepts 100 through 3000 inclusive, so the default of 1000 passes and 50 fails.
        return 100 <= frequency && frequency <= 3000;
    }

    @Override
    protected boolean isLogLimitedCountValid(int logLimitedCount) {
        // Accepts 1 through 100 inclusive, which allows a limit of a single item.
        return 1 <= logLimitedCount && logLimitedCount <= 100;
    }
}
