package com.alibaba.doraemon.impl.eventbus;

/**
 * Observes the events EventButler delivers (task is the Message or Intent being delivered).
 */
public interface EventMonitorTask {
    void onEventStart(Object task);

    void onBeforeEventExecute(Object task);

    void onAfterEventExecute(Object task);

    void onEventClear(Object task);
}
