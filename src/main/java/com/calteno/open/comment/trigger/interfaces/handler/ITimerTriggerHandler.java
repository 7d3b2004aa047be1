/*
 * Contract for a timer handler: subscriber management plus start, stop and restart of its loop, a
 * period in milliseconds, a frequency factor, and a name.
 */
package com.calteno.open.comment.trigger.interfaces.handler;

import com.calteno.open.comment.trigger.interfaces.trigger.ITimerTrigger;

public interface ITimerTriggerHandler extends IBaseTriggerHandler<ITimerTrigger> {
    void start();

    void stop();

    void restart();

    void setFrequency(int frequencyInMs);

    void setFrequencyFactor(int factor);

    boolean isLooping();

    int getFrequency();

    void setName(String name);
}
