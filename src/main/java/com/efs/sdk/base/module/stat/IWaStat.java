package com.efs.sdk.base.module.stat;

/**
 * Counts usage events and sends the counts as one log.
 */
public interface IWaStat {
    void start();

    /** Adds one to the count of the event. */
    void stat(String event);

    /** Sends the counts gathered since the last flush. */
    void flush();
}
