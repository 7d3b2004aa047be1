package com.alibaba.health.pedometer.core.datasource;

/**
 * Result of an asynchronous step read.
 */
public interface StepCallback {

    void onResult(boolean success, int stepCount);
}
