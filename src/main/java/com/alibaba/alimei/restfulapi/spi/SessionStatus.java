package com.alibaba.alimei.restfulapi.spi;

/**
 * Cancellation state of a client session: once cancelled, a client delivers no further results
 * to its callbacks.
 */
public interface SessionStatus {

    void cancel();

    boolean isCancelled();
}
