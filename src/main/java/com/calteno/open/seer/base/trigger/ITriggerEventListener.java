/*
 * Receives each trigger's kind, parameter and freshly built upload data.
 */
package com.calteno.open.seer.base.trigger;

import com.calteno.open.seer.trigger.Trigger;

public interface ITriggerEventListener<T> {
    void onTrigger(Trigger trigger, Object baseParameters, T data);
}
