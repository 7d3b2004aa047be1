/*
 * Sets up the base log queue for the Normal category: a default limit of 50 items, a default timer
 * value of 10000, and bounds that configured values are checked against.
 */
package com.calteno.open.seer.store.repository.queue;

import com.calteno.open.seer.base.queue.IQueueLimitedListener;
import com.calteno.open.seer.port.config.LogCategory;
import com.calteno.open.seer.tracker.EventItem;

public class NormalLogQueue extends BaseLogQueue2 {

    public NormalLogQueue(IQueueLimitedListener<EventItem> listener) {
        super(listener);
    }

    @Override
    protected LogCategory getLogCategory() {
        return LogCategory.Normal;
    }

    @Override
    protected int getDefaultQueueLimitedCount() {
        return 50;
    }

    @Override
    protected int getDefaultTimerFrequency() {
        return 10000;
    }

    @Override
    protected boolean isFrequencyValid(int frequency) {
        // Accepts 10000 through 120000 inclusive, a narrower upper bound than the Assemble queue's
        // 180000, so 150000 fails here.
        return 10000 <= frequency && frequency <= 120000;
    }

    @Override
    protected boolean isLogLimitedCountValid(int logLimitedCount) {
        // Accepts 10 through 1000 inclusive, so 5 fails and 500 passes.
        return 10 <= logLimitedCount && logLimitedCount <= 1000;
    }
}
