/*
 * Extends the handler contract for timer triggers with frequency, a name, start, stop, restart and
 * a looping query; TriggerService.registerTimerTrigger returns this type.
 */
package com.calteno.open.seer.trigger.interfaces.handler;

import com.calteno.open.seer.trigger.interfaces.trigger.ITimerTrigger;

public interface ITimerTriggerHandler extends IBaseTriggerHandler<ITimerTrigger> {

    public int getFrequency();

    public void setFrequency(int frequency);

    public void setName(String name);

    public void start();

    public void stop();

    public boolean isLooping();

    public void restart();

    public void setFrequencyFactor(int frequency);

}
