/*
 * Fixes BaseLogQueue's element type to EventItem and hands the limit listener straight to it,
 * leaving the rest to subclasses.
 */
package com.calteno.open.seer.store.repository.queue;

import com.calteno.open.seer.base.queue.BaseLogQueue;
import com.calteno.open.seer.base.queue.IQueueLimitedListener;
import com.calteno.open.seer.tracker.EventItem;

/**
 * 埋点事件（{@link EventItem}）的内存队列：按类别分别限量、定时落库
 */
public abstract class BaseLogQueue2 extends BaseLogQueue<EventItem> {

    public BaseLogQueue2(IQueueLimitedListener<EventItem> listener) {
        super(listener);
    }
}
