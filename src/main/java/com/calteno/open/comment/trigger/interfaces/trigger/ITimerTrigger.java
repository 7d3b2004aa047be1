/*
 * Subscriber for timer events; onTrigger receives an Integer value each time.
 */
package com.calteno.open.comment.trigger.interfaces.trigger;

public interface ITimerTrigger extends IBaseTrigger<Integer> {}
