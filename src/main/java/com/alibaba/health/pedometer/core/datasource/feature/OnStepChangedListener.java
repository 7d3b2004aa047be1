package com.alibaba.health.pedometer.core.datasource.feature;

/**
 * Told the merged daily step count whenever a trigger (sensor change, timer, API call) read it:
 * stepType is the trigger, source the data source the count came from.
 */
public interface OnStepChangedListener {

    void onStepChanged(int stepCount, String stepType, String source);
}
