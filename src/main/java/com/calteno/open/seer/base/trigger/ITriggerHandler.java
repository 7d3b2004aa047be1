/*
 * Control surface for an upload trigger handler: starting, stopping and tuning its timer.
 */
package com.calteno.open.seer.base.trigger;

public interface ITriggerHandler {
    void start();
    void startTimer();
    void startTimer(boolean isSyncBaseTime);
    void stop();
    void stopTimer();
    void setFrequency(int frequencyInSeconds);
    void setFrequencyFactor(int factor);
}
