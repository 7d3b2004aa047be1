package com.alibaba.doraemon.eventbus;

/**
 * A callback whose deliveries can be cancelled (for example when the page that registered it
 * goes away).
 */
public interface CancelableCallback {
    void cancel();

    boolean isCanceled();
}
