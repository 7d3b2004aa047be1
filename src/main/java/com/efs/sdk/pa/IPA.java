package com.efs.sdk.pa;

/**
 * A performance tracer that can be started and stopped.
 */
public interface IPA {
    void start();

    void stop();

    boolean isStarted();
}
