/*
 * Receives each drained batch of queued logs with its category and the timer frequency in effect.
 */
package com.calteno.open.seer.base.queue;

import com.calteno.open.seer.port.config.LogCategory;

import java.util.List;

public interface IQueueLimitedListener<E> {

    void onLimited(LogCategory category, int timerFrequency, List<E> logDataList);
}
