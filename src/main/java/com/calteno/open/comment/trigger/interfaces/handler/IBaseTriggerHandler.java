/*
 * Contract for a handler that holds subscribers and exposes a name used in its log lines.
 */
package com.calteno.open.comment.trigger.interfaces.handler;

import com.calteno.open.comment.trigger.interfaces.trigger.IBaseTrigger;

public interface IBaseTriggerHandler<T extends IBaseTrigger> {
    String getTriggerName();

    void register(T trigger);

    void unregister(T trigger);
}
