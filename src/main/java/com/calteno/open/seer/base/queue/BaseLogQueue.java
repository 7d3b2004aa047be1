/*
 * Buffers entries of type E in a LinkedBlockingQueue and hands them in batches to an
 * IQueueLimitedListener, along with the category and the current timer frequency. A batch is
 * flushed when a post brings the queue size up to the limited count. It is also flushed when the
 * QueueTriggerHandler fires from its timer, on going to background or on logout. A trigger that
 * finds the queue empty stops the timer, and the next post restarts it.
 */
package com.calteno.open.seer.base.queue;

import com.calteno.open.seer.port.config.LogCategory;
import com.calteno.open.seer.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

public abstract class BaseLogQueue<E> implements QueueTriggerHandler.QueueTriggerListener {
    public static final String TAG = "BaseLogQueue";

    private LinkedBlockingQueue<E> pendingLogs;
    private IQueueLimitedListener<E> limitedListener;
    private QueueTriggerHandler triggerHandler;
    private int timerFrequency;
    private int logLimitedCount;

    private int getTimerFrequency() {
        return timerFrequency;
    }

    private int getLogLimitedCount() {
        return logLimitedCount;
    }

    /**
     * Polls until null, so entries posted concurrently may land in this batch or the next one. The
     * result is always a new list.
     */
    private List<E> getPendingLogs() {
        List<E> logs = new ArrayList<>();

        E log = pendingLogs.poll();
        while (log != null) {
            logs.add(log);
            log = pendingLogs.poll();
        }

        return logs;
    }

    /**
     * Drains everything pending and delivers it as one batch.
     */
    private void notifyLimited() {
        List<E> logDataList = getPendingLogs();
        if (logDataList == null) {
            return;
        }

        limitedListener.onLimited(getLogCategory(), getTimerFrequency(), logDataList);
    }

    private void stopQueueTimer() {
        triggerHandler.stopTimer();
    }

    protected abstract LogCategory getLogCategory();

    protected abstract int getDefaultTimerFrequency();

    protected abstract int getDefaultQueueLimitedCount();

    protected abstract boolean isFrequencyValid(int timerFrequency);

    protected abstract boolean isLogLimitedCountValid(int logLimitedCount);

    /**
     * The abstract getters run during construction, before subclass fields are initialised, so
     * they must not depend on subclass state. The trigger handler is created last so it receives
     * the default frequency and category.
     */
    public BaseLogQueue(IQueueLimitedListener<E> limitedListener) {
        this.pendingLogs = new LinkedBlockingQueue<>();
        this.limitedListener = limitedListener;
        this.timerFrequency = getDefaultTimerFrequency();
        this.logLimitedCount = getDefaultQueueLimitedCount();
        this.triggerHandler = new QueueTriggerHandler(this, timerFrequency, getLogCategory());
    }

    protected boolean isQueueEmpty() {
        return CollectionUtil.isEmpty(pendingLogs);
    }

    @Override
    public void onTrigger() {
        if (isQueueEmpty()) {
            stopQueueTimer();
        } else {
            notifyLimited();
        }
    }

    /**
     * Restarts the timer if it was stopped, then enqueues. The no-argument LinkedBlockingQueue is
     * effectively unbounded, so offer normally succeeds. Reaching the limit flushes the whole
     * queue, e.g. size 100 with a count of 100. If offer refuses, the queue is flushed and the
     * entry is posted again.
     */
    public void post(E data) {
        startTimer();
        if (!pendingLogs.offer(data)) {
            notifyLimited();
            post(data);
        } else {
            if (pendingLogs.size() >= getLogLimitedCount()) {
                notifyLimited();
            }
        }
    }

    /**
     * Invalid values are ignored. A valid one also retunes the running timer.
     */
    public void setFrequency(int timerFrequency) {
        if (isFrequencyValid(timerFrequency)) {
            this.timerFrequency = timerFrequency;
            this.triggerHandler.updateFrequency(timerFrequency);
        }
    }

    /**
     * Applies from the next post on. Nothing is flushed here, even if the queue already exceeds
     * the new limit.
     */
    public void setLogLimitedCount(int logLimitedCount) {
        if (isLogLimitedCountValid(logLimitedCount)) {
            this.logLimitedCount = logLimitedCount;
        }
    }

    protected void startTimer() {
        triggerHandler.startTimer();
    }
}
