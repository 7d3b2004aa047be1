/*
 * Trigger callback with an Integer value; TimerTriggerHandler notifies it with its interval.
 */
package com.calteno.open.seer.trigger.interfaces.trigger;

public interface ITimerTrigger extends IBaseTrigger<Integer> {

}
