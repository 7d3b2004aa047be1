/*
 * Contract for a handler that keeps triggers of one type T, adds and removes them, and reports a
 * name.
 */
package com.calteno.open.seer.trigger.interfaces.handler;

import com.calteno.open.seer.trigger.interfaces.trigger.IBaseTrigger;

public interface IBaseTriggerHandler<T extends IBaseTrigger> {

    public String getTriggerName();

    public void register(T trigger);

    public void unregister(T trigger);

}
