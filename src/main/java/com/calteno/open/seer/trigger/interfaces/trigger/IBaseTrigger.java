/*
 * Callback contract that receives one value of type T per trigger event.
 */
package com.calteno.open.seer.trigger.interfaces.trigger;

public interface IBaseTrigger<T> {

    void onTrigger(T t);
}
