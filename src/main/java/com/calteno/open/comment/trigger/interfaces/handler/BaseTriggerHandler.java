/*
 * Shared subscriber bookkeeping for all trigger handlers. Register, unregister and notify are
 * synchronized on the handler instance, so they never interleave. Each notification is logged with
 * the handler's name and then delivered to every subscriber.
 */
package com.calteno.open.comment.trigger.interfaces.handler;

import com.calteno.open.comment.trigger.interfaces.trigger.IBaseTrigger;
import com.calteno.open.comment.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTriggerHandler<T extends IBaseTrigger> implements IBaseTriggerHandler<T> {
    private List<T> triggers = new ArrayList<>();

    protected String getTag() {
        return this.getClass().getSimpleName();
    }

    @Override
    public String getTriggerName() {
        // getTag defaults to the simple class name, so the result reads like
        // "NetworkHandler:NetworkHandler" unless a subclass overrides getTag.
        return this.getClass().getSimpleName() + ":" + getTag();
    }

    protected synchronized <E> void notifyTrigger(E data) {
        Logger.i(getTriggerName() + " notifyTrigger:" + data);
        // Iterating over a copy lets a callback register or unregister on this same thread (the
        // lock is reentrant) without breaking the loop.
        for (T trigger : new ArrayList<>(triggers)) {
            trigger.onTrigger(data);
        }
    }

    @Override
    public synchronized void register(T trigger) {
        // Duplicates are ignored, so a trigger registered twice is still notified once per event.
        if (!triggers.contains(trigger)) {
            triggers.add(trigger);
        }
    }

    @Override
    public synchronized void unregister(T trigger) {
        triggers.remove(trigger);
    }
}
