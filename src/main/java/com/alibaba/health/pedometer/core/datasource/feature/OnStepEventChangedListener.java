/*
 * Single-method callback through which step-counter readings reach a listener as StepSensorEvent
 * objects.
 */
package com.alibaba.health.pedometer.core.datasource.feature;

import com.alibaba.health.pedometer.core.datasource.sensor.model.StepSensorEvent;

/**
 * Receives each accepted step-counter reading.
 */
public interface OnStepEventChangedListener {

    void onStepEventChanged(StepSensorEvent stepSensorEvent);
}
