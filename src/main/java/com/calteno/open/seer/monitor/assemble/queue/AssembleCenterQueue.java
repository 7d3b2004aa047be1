/*
 * Integer queue in the assembling log category, built on BaseLogQueue, which gets the limit
 * listener passed at construction. The defaults are a 20-entry limit and a 10000 ms timer, and the
 * overrides set which timer frequencies and entry limits are accepted.
 */
package com.calteno.open.seer.monitor.assemble.queue;

import com.calteno.open.seer.base.queue.BaseLogQueue;
import com.calteno.open.seer.base.queue.IQueueLimitedListener;
import com.calteno.open.seer.port.config.LogCategory;

public class AssembleCenterQueue extends BaseLogQueue<Integer> {

    public AssembleCenterQueue(IQueueLimitedListener<Integer> queueLimitedListener) {
        super(queueLimitedListener);
    }

    @Override
    protected LogCategory getLogCategory() {
        return LogCategory.AssemblingLog;
    }

    @Override
    public synchronized void post(Integer data) {
        // A positive value is always queued, while zero or a negative value is queued only into an
        // empty queue; the method is synchronized so the emptiness check and the post happen
        // together.
        if (data > 0 || isQueueEmpty()) {
            super.post(data);
        }
    }

    @Override
    protected int getDefaultQueueLimitedCount() {
        return 20;
    }

    @Override
    protected int getDefaultTimerFrequency() {
        return 10000;
    }

    /**
     * Accepts 1000 to 180000 ms inclusive, so 500 or 200000 is rejected.
     */
    @Override
    protected boolean isFrequencyValid(int frequency) {
        //不能超过3分钟
        if (1000 > frequency || frequency > 3 * 60 * 1000) {
            return false;
        }
        return true;
    }

    /**
     * Accepts limits from 10 to 100 inclusive.
     */
    @Override
    protected boolean isLogLimitedCountValid(int logLimited) {
        if (10 > logLimited || logLimited > 100) {
            return false;
        }
        return true;
    }
}
